/*
 * Runs the startup chain: after checking the network and Google Play services, it gets a customer
 * API key, either from SharedData or from Firebase Remote Config, and trades it for an auth token.
 * It then asks the server whether an app update exists, requests runtime permissions, and opens
 * MainActivity or SignInActivity depending on the stored login state. Each network step is a
 * GlobalAsyncTask whose callback starts the next step, so the order key, token, update check,
 * permissions is set by the callbacks themselves. A failed token or update reply shows an error,
 * reveals refreshImg and clears isAuthDone, so tapping refresh restarts the chain at the key
 * fetch.
 */
package com.valtebex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valtebex.beans.StandardResponse;
import com.valtebex.net.GlobalAsyncResponse;
import com.valtebex.net.GlobalAsyncTask;
import com.valtebex.net.GlobalAsyncTaskParams;
import com.valtebex.net.NetResponse;
import com.valtebex.storage.SharedData;
import com.valtebex.utils.DeviceInfo;
import com.valtebex.utils.ErrorHandling;
import com.valtebex.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class InitScreenActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback {

    /**
     * Filled by startApplication with the runtime permissions to request, then handed to
     * permissions.check_permission.
     */
    public ArrayList<String> permissionList = new ArrayList<>();
    /**
     * Created in onCreate with this activity, which implements PermissionResultCallback;
     * startApplication and onRequestPermissionsResult check it for null before use.
     */
    public Permissions permissions;
    private ProgressBar progressBarCyclic;
    /**
     * Shown when the network is missing or a token or update request fails; tapping it calls
     * refreshActivity to retry.
     */
    private ImageView refreshImg;
    private boolean isAppCheckDone = false;
    /**
     * Set true when a key fetch starts and reset to false on any failed token or update-check
     * reply; while it is true and no key is stored, fetchCustomerAPIKey starts no further Remote
     * Config fetch.
     */
    private boolean isAuthDone = false;

    /**
     * Assigned in onCreate before the first fetchCustomerAPIKey call, which dereferences it when
     * no key is stored.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    //Calls API to check whether a newer app version is available
    private void appUpdateCheck() {
        try {
            if (progressBarCyclic != null) {
                progressBarCyclic.setVisibility(View.VISIBLE);
            }

            // The funcType value selects the request GlobalAsyncTask makes; this one sends the app
            // name, a fixed version string and the platform, and the reply decides between
            // entering the app and showing the update dialog.
            GlobalAsyncTaskParams asyncTaskParams = new GlobalAsyncTaskParams();

            asyncTaskParams.funcType = 51;
            asyncTaskParams.appName = getResources().getString(R.string.app_name);
            asyncTaskParams.appVersion = "4.0.1";
            asyncTaskParams.platform = "android";
            asyncTaskParams.activityContext = getApplicationContext();

            GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse cmsNetResponse) {
                    try {
                        // The spinner is hidden first, on every reply, before any branch runs.
                        InitScreenActivity.this.progressBarCyclic.setVisibility(View.GONE);

                        // A respCode of 0 is the only value read as a usable reply; any other
                        // code, or a null response, takes the HTTP error branch below.
                        if (cmsNetResponse != null && cmsNetResponse.getRespCode() == 0) {

                            JsonElement jsonElement = new JsonParser().parse(cmsNetResponse.getRespData());
                            StandardResponse finalResponse = new Gson().fromJson(jsonElement, StandardResponse.class);

                            if (finalResponse != null && finalResponse.isSuccess() && (finalResponse.getRespData() != null)) {
                                // respData must be a JSON object holding the booleans is_update
                                // and is_force; a missing key throws, and the catch below only
                                // prints the stack trace.
                                boolean isNewVersionAvailable = finalResponse.getRespData().getAsJsonObject().get("is_update").getAsBoolean();
                                boolean isForceUpdate = finalResponse.getRespData().getAsJsonObject().get("is_force").getAsBoolean();
                                // Worked cases: is_update false enters the app; is_update true
                                // with is_force false shows the dialog with Not Now; both true
                                // show it with only an Update button.
                                if (!isNewVersionAvailable) {
                                    startApplication();
                                } else {
                                    if (!isForceUpdate) {
                                        openPlayStorePermissionDialog(true, false);
                                    } else {
                                        openPlayStorePermissionDialog(true, true);
                                    }
                                }
                            } else {
                                if (finalResponse != null) {
                                    ErrorHandling.showAPIErrorMessages(finalResponse.getErrorMsg(), getApplicationContext(), InitScreenActivity.this.progressBarCyclic);
                                }
                                // The refresh icon is shown even when finalResponse is null, so
                                // the user can retry this step.
                                refreshImg.setVisibility(View.VISIBLE);
                                // Clearing the flag lets the next refresh run the Remote Config
                                // fetch again when no key is stored.
                                isAuthDone = false;
                            }

                        } else {
                            if (cmsNetResponse != null) {
                                ErrorHandling.showHTTPErrorCodeMessage(cmsNetResponse.getRespCode(), getApplicationContext(), InitScreenActivity.this.progressBarCyclic);
                            }
                            refreshImg.setVisibility(View.VISIBLE);
                            isAuthDone = false;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            asyncTask.execute(asyncTaskParams);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false, so the caller skips the key fetch.
        // Recoverable errors show the Play services dialog with request code 99999, and other
        // errors close the activity.
        int googleAPI = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (googleAPI != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(googleAPI)) {
                GooglePlayServicesUtil.getErrorDialog(googleAPI, this, 99999).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    //calls API to generate AUTH TOKEN for further communications
    private void fetchAUTHToken() {
        try {

            if (progressBarCyclic != null) {
                progressBarCyclic.setVisibility(View.VISIBLE);
            }

            GlobalAsyncTaskParams asyncTaskParams = new GlobalAsyncTaskParams();

            // Sends the stored customer API key; a successful reply carries the token.
            asyncTaskParams.funcType = 45;
            asyncTaskParams.key = SharedData.getCustomerAPIKey();
            asyncTaskParams.activityContext = getApplicationContext();

            GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse cmsNetResponse) {
                    try {
                        InitScreenActivity.this.progressBarCyclic.setVisibility(View.GONE);

                        if (cmsNetResponse != null && cmsNetResponse.getRespCode() == 0) {

                            JsonElement jsonElement = new JsonParser().parse(cmsNetResponse.getRespData());
                            StandardResponse finalResponse = new Gson().fromJson(jsonElement, StandardResponse.class);

                            if (finalResponse != null && finalResponse.isSuccess() && (finalResponse.getRespData() != null)) {
                                // The token is read from respData.token and saved before the
                                // update check starts.
                                String authToken = finalResponse.getRespData().getAsJsonObject().get("token").getAsString();
                                SharedData.storeAUTHToken(authToken);
                                appUpdateCheck();
                            } else {
                                if (finalResponse != null) {
                                    ErrorHandling.showAPIErrorMessages(finalResponse.getErrorMsg(), getApplicationContext(), InitScreenActivity.this.progressBarCyclic);
                                }
                                refreshImg.setVisibility(View.VISIBLE);
                                isAuthDone = false;
                            }

                        } else {
                            if (cmsNetResponse != null) {
                                ErrorHandling.showHTTPErrorCodeMessage(cmsNetResponse.getRespCode(), getApplicationContext(), InitScreenActivity.this.progressBarCyclic);
                            }
                            refreshImg.setVisibility(View.VISIBLE);
                            isAuthDone = false;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            asyncTask.execute(asyncTaskParams);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Android dialog's context
    private Context getDialogContext() {
        // When this activity is embedded in a parent activity, dialogs use the parent's context;
        // otherwise they use this activity.
        if (getParent() != null) {
            return getParent();
        }
        return InitScreenActivity.this;
    }

    // Show the pop up for playstore permission
    private void openPlayStorePermissionDialog(boolean isUpdateAvailable, boolean isForceUpdate) {
        // Both dialog variants share the Update button, which calls Utils.openAppRating and does
        // not continue startup.
        AlertDialog.Builder builder = new AlertDialog.Builder(InitScreenActivity.this);
        builder.setTitle("New Version Available!");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.openAppRating(getApplicationContext());
            }
        });
        // Only a non-forced update adds Not Now, which goes on to startApplication; a forced
        // update leaves Update as the only button, so the dialog offers no way into the app.
        if (isUpdateAvailable && !isForceUpdate) {
            builder.setMessage("We provide timely updates for improving the security & user experience. Please update to the new version.");
            builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startApplication();
                }
            });
        } else {
            builder.setMessage("We provide timely updates for improving the security & user experience.Please Update immediately.!");
        }
        builder.show();
    }

    private void refreshActivity() {
        // Repeats onCreate's network and Play services checks, hiding the icon before restarting
        // from the key fetch.
        if (!DeviceInfo.isNetworkAvailable(this)) {
            showSnackBar(getResources().getString(R.string.error_text1));
            refreshImg.setVisibility(View.VISIBLE);
            return;
        }
        refreshImg.setVisibility(View.GONE);
        if (checkPlayServices()) {
            fetchCustomerAPIKey();
        }
    }

    private void startApplication() {
        // If SharedData records the permissions as granted, no request is made and the next screen
        // opens at once; otherwise the list is built and handed to Permissions.
        if (SharedData.getPermissionGranted()) {
            takePermissions();
        } else if (permissions != null) {
            permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            permissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

            permissionList.add(android.Manifest.permission.INTERNET);
            permissionList.add(android.Manifest.permission.ACCESS_WIFI_STATE);
            permissionList.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
            // Below TIRAMISU (Android 13), storage access is requested through READ and
            // WRITE_EXTERNAL_STORAGE; from 13 on, the per-media read permissions are requested
            // instead, along with the notification permissions when SDK_INT is at least S_V2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionList.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                    permissionList.add(android.Manifest.permission.POST_NOTIFICATIONS);
                    permissionList.add(android.Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                }
                permissionList.add(android.Manifest.permission.READ_MEDIA_AUDIO);
                permissionList.add(android.Manifest.permission.READ_MEDIA_IMAGES);
                permissionList.add(android.Manifest.permission.READ_MEDIA_VIDEO);
            }

            permissionList.add(android.Manifest.permission.READ_PHONE_STATE);

            permissionList.add(android.Manifest.permission.READ_CONTACTS);
            permissionList.add(android.Manifest.permission.GET_ACCOUNTS);

            permissionList.add(android.Manifest.permission.CAMERA);

            permissions.check_permission(permissionList, "", 1);
        }
    }

    private void takePermissions() {
        try {
            Intent intent;
            // Logged-in users go to MainActivity and others to SignInActivity; NEW_TASK together
            // with CLEAR_TASK clears the task, so Back does not return to this screen.
            if (SharedData.getIsLoggedIn()) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), SignInActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } catch (Exception ex) {
            // A failed start shows a generic error snackbar instead of throwing.
            showSnackBar(getResources().getString(R.string.error_text2));
        }
    }

    /**
     * Partial grant and denial only log and show a message; only PermissionGranted goes on to the
     * next screen.
     */
    @Override
    public void PartialPermissionGranted(int requestCode, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
        showSnackBar(getResources().getString(R.string.error_text4));
    }

    @Override
    public void PermissionDenied(int requestCode) {
        Log.i("PERMISSION", "DENIED");
        showSnackBar(getResources().getString(R.string.error_text4));
    }

    @Override
    public void PermissionGranted(int requestCode) {
        Log.i("PERMISSION", "GRANTED");
        takePermissions();
    }

    public void fetchCustomerAPIKey() {
        // A stored non-empty key skips Remote Config and goes straight to the token request,
        // whatever isAuthDone holds.
        if ((SharedData.getCustomerAPIKey() != null) && (!SharedData.getCustomerAPIKey().equalsIgnoreCase(""))) {
            isAuthDone = true;
            fetchAUTHToken();
        } else if (!isAuthDone) {
            // Set before the asynchronous fetch, so a repeat call while the fetch is pending does
            // not start another.
            isAuthDone = true;

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            // Allows fetched values up to 3600 seconds old to be reused; the value becomes 0,
            // forcing a fresh fetch, when the reported settings have developer mode on.
            long cacheExpiration = 3600;

            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(InitScreenActivity.this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Whether or not the fetch succeeds, the key is read and the token
                            // request follows, so a failed fetch falls back to values activated
                            // earlier.
                            if (task.isSuccessful()) {
                                Log.i("Remote config", "Success");
                                mFirebaseRemoteConfig.activateFetched();
                            } else {
                                Log.i("Remote config", "Failed");
                            }

                            String apiKey = mFirebaseRemoteConfig.getString("ANDROID_AUTH_KEY");

                            // An empty result leaves any stored key unchanged, and fetchAUTHToken
                            // still runs with whatever key is stored.
                            if ((apiKey != null) && (!apiKey.isEmpty())) {
                                SharedData.storeCustomerAPIKey(apiKey);
                            }

                            fetchAUTHToken();
                        }
                    });
        }
    }

    /**
     * Anchors the snackbar on the progress bar, so it needs progressBarCyclic to have been set in
     * onCreate.
     */
    public final void showSnackBar(String message) {
        Utils.showSnackBar(progressBarCyclic, message);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_screen);
        TextView labelCodeTxt;
        labelCodeTxt = (TextView) findViewById(R.id.textView1);
        progressBarCyclic = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        refreshImg = (ImageView) findViewById(R.id.refreshImg);

        permissions = new Permissions(this);

        refreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                refreshActivity();
            }
        });

        // Started before any request, because fetchCustomerAPIKey and the later steps read from
        // and write to SharedData.
        SharedData.start(getApplicationContext());

        //Initialization of Firebase remote config
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Same checks as refreshActivity: with no network the refresh icon is shown; otherwise
        // Play services must be present before the key fetch begins.
        if (!DeviceInfo.isNetworkAvailable(this)) {
            showSnackBar(getResources().getString(R.string.error_text1));
            refreshImg.setVisibility(View.VISIBLE);
        } else {
            if (checkPlayServices()) {
                fetchCustomerAPIKey();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_email) {
            // action_email is consumed without any action; other items go to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission_name, @NonNull int[] grantResults) {
        try {
            if (permissions != null) {
                // Passes the system result to Permissions; any exception becomes a generic error
                // snackbar.
                permissions.onRequestPermissionsResult(requestCode, permission_name, grantResults);
            }
        } catch (Exception ex) {
            showSnackBar(getResources().getString(R.string.error_text2));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
