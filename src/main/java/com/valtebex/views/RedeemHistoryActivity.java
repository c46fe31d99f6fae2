/*
 * Shows the user's redemption history and lifetime earning. onCreate binds the views, links the
 * tab layout with a ViewPager of transaction pages, wires the disclaimer button and then calls
 * getUserRedemption. That call shows a blocking dialog and sends the request. Its callback closes
 * the dialog, fills the horizontal redemption list and sums each redeem_amount into the lifetime
 * total shown above it. On failure it shows the server's error message or an HTTP error message
 * instead.
 */
package com.valtebex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valtebex.adapters.LinePageIndicator;
import com.valtebex.adapters.RedeemListAdapter;
import com.valtebex.adapters.TxnViewAdapter;
import com.valtebex.beans.RedemptionList;
import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

public class RedeemHistoryActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    private ArrayList<RedemptionList> redemptionList;
    private RecyclerView redemptionListRecycler;
    private Toolbar toolbar;
    private TextView grandTotalTxt, disclaimerBtn;
    /**
     * After a load this holds the last row's amount, not a total.
     */
    public  BigDecimal currentAmount;
    /**
     * The sum of every redeem_amount from the latest response.
     */
    public BigDecimal lifetimeEarning;
    private RedeemListAdapter redeemListAdapter;
    private TabLayout tabLayout;
    private TxnViewAdapter txnViewAdapter;
    private ViewPager txnViewPager;
    /**
     * Fetches the redemption list once; all screen updates happen in the callback. Every path in
     * the callback first closes the dialog opened here.
     */
    private void getUserRedemption()
    {
        try
        {
            //Initiating the progress dialog
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getResources().getText(R.string.progressDialog_text1));
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user waits for the response.
            pDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, pDialog);

            // setting input parameters
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 72;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.activityContext = this.getApplicationContext();

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void processFinish(NetResponse asyncOutput)
                {
                    try {
                        // Dismissing first closes the dialog on every later path, including a
                        // parse failure caught below.
                        Utils.dismissWithExceptionHandling(pDialog);
                        // A null result falls through with no message shown.
                        if (asyncOutput != null) {
                            if (asyncOutput.getRespCode() == 0) {
                                JsonElement rootElement = new JsonParser().parse(asyncOutput.getRespData());
                                Gson gson = new Gson();
                                // Gson maps the whole body into a StandardResponse, whose
                                // isSuccess, respData and error message drive the branches below.
                                StandardResponse standardResponse = gson.fromJson(rootElement, StandardResponse.class);
                                //Checking for valid response
                                if (standardResponse != null && standardResponse.isSuccess() && standardResponse.getRespData() != null)
                                {
                                    JsonElement redemptionElement = standardResponse.getRespData().getAsJsonObject().get("redemption_list");
                                    // A missing redemption_list leaves the views as the layout set
                                    // them.
                                    if (redemptionElement != null) {
                                        Type listType = new RedemptionListType().getType();
                                         redemptionList = gson.fromJson(redemptionElement, listType);
                                        // An empty list leaves the recycler, disclaimer and total
                                        // as the layout set them.
                                        if(redemptionList.size() > 0){
                                            redemptionListRecycler.setVisibility(View.VISIBLE);
                                            disclaimerBtn.setVisibility(View.VISIBLE);
                                            redeemListAdapter = new RedeemListAdapter(getApplicationContext(), redemptionList);
                                            redemptionListRecycler.setAdapter(redeemListAdapter);
                                            redeemListAdapter.notifyDataSetChanged();
                                            // Both totals restart at zero, so a repeated load does
                                            // not add onto an older sum.
                                            currentAmount = BigDecimal.ZERO;
                                            lifetimeEarning = BigDecimal.ZERO;
                                            for(int i=0 ;i<redemptionList.size();i++){
                                                // Each redeem_amount is parsed as a decimal; "100" and
                                                // "250.50" give lifetimeEarning 350.5, and currentAmount
                                                // ends at 250.50. A non-numeric amount throws, which
                                                // the catch below logs, and the total is not shown.
                                                currentAmount = new BigDecimal(redemptionList.get(i).getRedeem_amount());
                                                lifetimeEarning = lifetimeEarning.add(currentAmount);
                                            }
                                            grandTotalTxt.setVisibility(View.VISIBLE);
                                            // stripTrailingZeros then toPlainString shows 350.50
                                            // as "350.5" and 200.00 as "200". It prints 1000 as
                                            // "1000" rather than the exponent form "1E+3" that
                                            // stripTrailingZeros alone would give.
                                            grandTotalTxt.setText("Lifetime Earning Rs. " + lifetimeEarning.stripTrailingZeros().toPlainString());
                                        }

                                    }
                                }else {
                                    // The server's error message is shown only when it has one; a body
                                    // that parses to nothing shows the generic error.
                                    if(standardResponse == null){
                                        Utils.showSnackBar(toolbar, R.string.error_text3);
                                    }else if(standardResponse.getErrorMsg() != null){
                                        Utils.showSnackBar(toolbar, standardResponse.getErrorMsg());
                                    }
                                }
                            }
                            else
                            {   // Error codes handled
                                // Any non-zero response code goes to ErrorHandling, with the
                                // toolbar as the view it uses.
                                ErrorHandling.showHTTPErrorCodeMessage(asyncOutput.getRespCode(), getApplicationContext(), toolbar);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse or number failure is only logged; the dialog is already closed.
                        e.printStackTrace();
                    }
                }
            }).execute(globalAsyncTaskParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * setContentView must come before the findViewById calls. setSupportActionBar must come before
     * getSupportActionBar, or the action bar is not this toolbar. The request is sent last so
     * every view the callback touches is already bound.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_history);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_24));
        getSupportActionBar().setTitle(getResources().getString(R.string.redeem_history_title));
        grandTotalTxt = findViewById(R.id.grand_total_txt);
        redemptionListRecycler = findViewById(R.id.redeem_list_recycler);
        redemptionListRecycler.addItemDecoration(new LinePageIndicator());
        // Redemptions scroll sideways, and the list is not reversed.
        redemptionListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        disclaimerBtn = findViewById(R.id.disclaimer_btn);
        //TAB_LAYOUT FOR TRANSACTIONS HISTORY_FRAGMENTS
        tabLayout = findViewById(R.id.tab_layout);
        txnViewPager = findViewById(R.id.txn_view_pager);

        // The tab count is read now, so the tabs must already exist in the inflated layout.
        txnViewAdapter = new TxnViewAdapter(this,getSupportFragmentManager(), tabLayout.getTabCount());
        txnViewPager.setAdapter(txnViewAdapter);
        // The two listeners keep both in step: a swipe selects the matching tab, and a tab tap
        // moves the pager.
        txnViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                txnViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        disclaimerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(RedeemHistoryActivity.this,TermsActivity.class);
               startActivity(intent);
            }
        });
        getUserRedemption();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
}
