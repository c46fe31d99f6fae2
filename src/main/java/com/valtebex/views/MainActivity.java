/*
 * Runs the home screen: it shows the stored display name, loads intro pages into a pager, and
 * wires ten buttons that open other screens, switch sections or sign out. Three sections (home,
 * verification history and profile tabs) share one screen, and showSection keeps exactly one of
 * them visible; onBackPressed relies on that to decide whether back leaves the activity. Network
 * work goes through GlobalAsyncTask with a funcType and a callback. Each callback parses respData
 * as a StandardResponse and acts only when isSuccess is true and respData is non-null. A scan
 * comes back through onActivityResult, is checked locally, and is then looked up with funcType 69.
 * A sticky UpdateProfile event received between onStart and onStop re-reads the user and refreshes
 * the name.
 */
package com.valtebex.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.valtebex.EventBus.UpdateProfile;
import com.valtebex.adapters.ProfileViewAdapter;
import com.valtebex.adapters.SlidingFragmentAdapter;
import com.valtebex.beans.EndUserLoginResponse;
import com.valtebex.beans.QRResponseDetails;
import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.qrlabels.QRDataEncoderDecoder;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.client.android.Intents;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Home screen: the user's name, the app intro pager and a button per screen. Verification history
 * and the profile tabs are sections of this screen, shown in place of the home section.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView userNameTxt;
    private ViewPager introViewPager, profileViewPager;
    private TabLayout profileTabLayout;
    /**
     * Once showSection has run, exactly one of these three is VISIBLE; before that, their
     * visibility comes from the layout.
     */
    private View homeLayout, historyContainer, profileLayout;
    /** CaptureActivityPortrait hands a camera scan back as zxing's SCAN_RESULT. */
    private static final int REQUEST_CODE_SCAN = 2;

    /**
     * Fetches the intro pages (funcType 62) and keeps them. If the fetch fails, the pages kept
     * from an earlier fetch are shown.
     */
    private void getAppIntroMessage() {
        try {
            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 62;
            params.appName = getResources().getString(R.string.app_name);
            params.appVersion = "4.0.1";
            params.platform = "android";
            params.activityContext = getApplicationContext();
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse response) {
                    try {
                        if (response != null && response.getRespCode() == 0) {
                            JsonElement jsonElement = new JsonParser().parse(response.getRespData());
                            StandardResponse standardResponse = new Gson().fromJson(jsonElement, StandardResponse.class);
                            if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                                // respData is stored as its JSON text, which showIntro later
                                // parses back into an array.
                                SharedData.storeAppIntroMessage(standardResponse.getRespData().toString());
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure falls through to the line below, so the copy stored
                        // earlier is still shown.
                        e.printStackTrace();
                    }
                    // This runs on every outcome, including a null response, and reads the stored
                    // text rather than the response, so a failed fetch shows the pages saved last
                    // time.
                    showIntro(SharedData.getAppIntroMessage());
                }
            }).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * introMessage is 62's respData, a JSON array of {"type": "image"|"video"|"text", "content":
     * ...}; an empty one shows no pages.
     */
    private void showIntro(String introMessage) {
        try {
            ArrayList<String> contents = new ArrayList<>();
            ArrayList<String> types = new ArrayList<>();
            // The two lists are filled in step, so types[i] describes contents[i]; for example, a
            // two-element array gives two pages.
            if (!introMessage.isEmpty()) {
                JsonArray pages = new JsonParser().parse(introMessage).getAsJsonArray();
                for (int i = 0; i < pages.size(); i++) {
                    JsonObject page = pages.get(i).getAsJsonObject();
                    // A page without "type" or "content" throws here. The catch absorbs it,
                    // setAdapter is skipped, and the pager keeps whatever adapter it had.
                    types.add(page.get("type").getAsString());
                    contents.add(page.get("content").getAsString());
                }
            }
            introViewPager.setAdapter(new SlidingFragmentAdapter(getSupportFragmentManager(), this, contents, types));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each view is compared by reference with the three section views, so passing any other view
     * hides all three.
     */
    private void showSection(View section) {
        homeLayout.setVisibility(section == homeLayout ? View.VISIBLE : View.GONE);
        historyContainer.setVisibility(section == historyContainer ? View.VISIBLE : View.GONE);
        profileLayout.setVisibility(section == profileLayout ? View.VISIBLE : View.GONE);
    }

    private void openVerifyHistory() {
        // replace discards any history fragment already in the container, so each press starts a
        // fresh VerifyHistoryActivity. The transaction is not added to the back stack, so back is
        // handled by onBackPressed instead of popping it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.history_container, new VerifyHistoryActivity())
                .commit();
        showSection(historyContainer);
    }

    private void logout() {
        // User details are cleared before leaving, so SignInActivity starts with no stored user.
        SharedData.resetUserDetails();
        Intent intent = new Intent(this, SignInActivity.class);
        // NEW_TASK together with CLEAR_TASK drops this activity and everything under it, so back
        // from sign-in cannot return to the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userNameTxt = findViewById(R.id.user_name_txt);
        introViewPager = findViewById(R.id.intro_view_pager);
        homeLayout = findViewById(R.id.home_layout);
        historyContainer = findViewById(R.id.history_container);
        profileLayout = findViewById(R.id.profile_layout);
        profileTabLayout = findViewById(R.id.profile_tab_layout);
        profileViewPager = findViewById(R.id.profile_view_pager);

        // The name comes from stored data at creation; onUpdateProfile refreshes it after a
        // profile save.
        userNameTxt.setText(Utils.getDisplayName());

        // Profile tabs, kept in step with their pager as in RedeemHistoryActivity.
        profileViewPager.setAdapter(new ProfileViewAdapter(this, getSupportFragmentManager(), profileTabLayout.getTabCount()));
        // Page swipes move the tab indicator, and the listener below moves the pager when a tab is
        // tapped; both are needed so neither side drifts from the other.
        profileViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(profileTabLayout));
        profileTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                profileViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each button gets a listener with its own index, from 0 for scan through 9 for logout, in
        // the same order as the cases of onClick.
        findViewById(R.id.scan_btn).setOnClickListener(new MainActivityClickListener(this, 0));
        findViewById(R.id.my_products_btn).setOnClickListener(new MainActivityClickListener(this, 1));
        findViewById(R.id.rewards_btn).setOnClickListener(new MainActivityClickListener(this, 2));
        findViewById(R.id.notifications_btn).setOnClickListener(new MainActivityClickListener(this, 3));
        findViewById(R.id.verify_history_btn).setOnClickListener(new MainActivityClickListener(this, 4));
        findViewById(R.id.profile_btn).setOnClickListener(new MainActivityClickListener(this, 5));
        findViewById(R.id.help_btn).setOnClickListener(new MainActivityClickListener(this, 6));
        findViewById(R.id.about_btn).setOnClickListener(new MainActivityClickListener(this, 7));
        findViewById(R.id.follow_us_btn).setOnClickListener(new MainActivityClickListener(this, 8));
        findViewById(R.id.logout_btn).setOnClickListener(new MainActivityClickListener(this, 9));

        // CaptureActivityPortrait's "Update Profile" stores act intent 1; it is used once.
        if (SharedData.getActIntent() == 1) {
            // The flag is reset to 0 before the section is shown, so only this one creation opens
            // on the profile section.
            SharedData.storeActIntent(0);
            showSection(profileLayout);
        }

        // The fetch runs last, after introViewPager has been found, because its callback sets that
        // pager's adapter.
        getAppIntroMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers a sticky UpdateProfile posted while this screen was stopped as
        // soon as it starts again; onStop unregisters so no event reaches a stopped screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * PersonalInfo and AdditionalInfo post this sticky event after a profile save. A save stores
     * only the phone number, so the saved user is read back (funcType 59) before the name is shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateProfile(UpdateProfile updateProfile) {
        // The sticky event is removed first so it is handled once; otherwise every later onStart
        // would deliver it again and refetch the user.
        EventBus.getDefault().removeStickyEvent(updateProfile);
        GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
        params.funcType = 59;
        params.userPhoneNo = SharedData.getUserPhoneNo();
        params.activityContext = getApplicationContext();
        new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse response) {
                try {
                    if (response != null && response.getRespCode() == 0) {
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(new JsonParser().parse(response.getRespData()), StandardResponse.class);
                        if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                            // The fetched user replaces the stored login details, and the name is
                            // read from storage afterwards.
                            Utils.saveUserLoginDetails(gson.fromJson(standardResponse.getRespData(), EndUserLoginResponse.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The name is refreshed even when the fetch fails, so it then shows whatever was
                // already stored.
                userNameTxt.setText(Utils.getDisplayName());
            }
        }).execute(params);
    }

    public void onClick(View view) {
        // Dispatches on the clicked view's id, and an id not listed does nothing. Scan waits for a
        // result, verify history and profile switch sections in place, logout clears the user, and
        // the rest open other screens.
        switch (view.getId()) {
            case R.id.scan_btn:
                startActivityForResult(new Intent(this, CaptureActivityPortrait.class), REQUEST_CODE_SCAN);
                break;
            case R.id.my_products_btn:
                startActivity(new Intent(this, MyProductsActivity.class));
                break;
            case R.id.rewards_btn:
                startActivity(new Intent(this, RedeemActivity.class));
                break;
            case R.id.notifications_btn:
                startActivity(new Intent(this, MyNotification.class));
                break;
            case R.id.verify_history_btn:
                openVerifyHistory();
                break;
            case R.id.profile_btn:
                showSection(profileLayout);
                break;
            case R.id.help_btn:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.about_btn:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.follow_us_btn:
                startActivity(new Intent(this, SocialMediaActivity.class));
                break;
            case R.id.logout_btn:
                logout();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request that carries data is handled; a cancelled scan
        // or any other request code is ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            String qrText = data.getStringExtra(Intents.Scan.RESULT);
            // Text that fails the local label check is rejected with a toast and makes no network
            // call.
            if (QRDataEncoderDecoder.isValidQRLabel(qrText)) {
                lookUpScan(qrText);
            } else {
                Utils.showToast(R.string.text_not_supported, getApplicationContext());
            }
        }
    }

    /**
     * Looks up a scanned label (funcType 69 with the QR text); a valid one opens its details, which
     * verify it by the QR text.
     */
    private void lookUpScan(final String qrText) {
        GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
        params.funcType = 69;
        params.qrData = qrText;
        params.userPhoneNo = SharedData.getUserPhoneNo();
        params.activityContext = getApplicationContext();
        new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse response) {
                try {
                    if (response != null && response.getRespCode() == 0) {
                        StandardResponse standardResponse = new Gson().fromJson(new JsonParser().parse(response.getRespData()), StandardResponse.class);
                        if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null) {
                            QRResponseDetails qrResponseDetails = new Gson().fromJson(standardResponse.getRespData(), QRResponseDetails.class);
                            // An invalid label shows text_invalid_enter filled in with that
                            // label's scan count instead of opening details.
                            if (qrResponseDetails.isIs_valid()) {
                                Intent intent = new Intent(MainActivity.this, DataDisplayActivity.class);
                                // DataDisplayActivity receives label type QR, data domain 1, the
                                // parsed details and the scanned text. LABEL_TEXT is empty because
                                // the input came from a QR scan.
                                intent.putExtra("LABEL_TYPE", "QR");
                                intent.putExtra("DATA_DOMAIN", 1);
                                intent.putExtra("QR_RESPONSE_DATA", qrResponseDetails);
                                intent.putExtra("QR_TEXT", qrText);
                                intent.putExtra("LABEL_TEXT", "");
                                startActivity(intent);
                            } else {
                                Utils.showToast(getString(R.string.text_invalid_enter, qrResponseDetails.getScan_count()), getApplicationContext());
                            }
                            // This returns after a successful reply whether or not the label is
                            // valid. The error toast below is therefore reached only for a null
                            // response, a non-zero respCode, or a body that is not a successful
                            // StandardResponse.
                            return;
                        }
                    }
                    // A null response is reported to displayErrorToast as code 0.
                    Utils.displayErrorToast(response == null ? 0 : response.getRespCode(), getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(params);
    }

    @Override
    public void onBackPressed() {
        // Back from the history or profile section returns to the home section.
        if (homeLayout.getVisibility() != View.VISIBLE) {
            showSection(homeLayout);
        } else {
            // On the home section, back leaves the activity as usual.
            super.onBackPressed();
        }
    }
}
