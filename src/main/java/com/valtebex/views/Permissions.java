package com.valtebex.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtebex.storage.SharedData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drives the runtime permission request for one Activity and reports outcomes through
 * PermissionResultCallback.
 */
public class Permissions
{
    public Activity activity;
    public PermissionResultCallback callback;
    public ArrayList<String> permissionList= new ArrayList<>();
    public ArrayList<String> pendingPermissions= new ArrayList<>();
    public String rationaleMessage= "";
    public int requestCode;


    /**
     * The Context must be an Activity that also implements PermissionResultCallback, or either
     * cast throws ClassCastException.
     */
    public Permissions(Context con)
    {
        this.activity = (Activity) con;
        this.callback = (PermissionResultCallback) con;
    }


    /**
     * Returns true when nothing needs asking (empty list or all held). Otherwise it starts a
     * system request and returns false; the user's answer comes to onRequestPermissionsResult.
     * pendingPermissions is replaced each call and is read later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions(ArrayList<String> permissions, int requestCode)
    {
        if(permissions.size()>0)
        {
            pendingPermissions = new ArrayList<>();

            // 2. find the permissions list which we didn't have permission on
            for(int i=0;i<permissions.size();i++)
            {
                if(ContextCompat.checkSelfPermission(activity,permissions.get(i))!= PackageManager.PERMISSION_GRANTED)
                    pendingPermissions.add(permissions.get(i));
            }

            // 3. if the permissions are already available
            if (pendingPermissions.isEmpty())
                return true;
            else
            {
                // 4. request the permission
                ActivityCompat.requestPermissions(activity, pendingPermissions.toArray(new String[pendingPermissions.size()]), requestCode);
                return false;
            }
        }
        else
            return true;
    }


    /**
     * Both buttons share one listener, which tells them apart by the "which" argument.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(activity)
                .setMessage("We need these following permissions")
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }


    /**
     * The arguments are stored so the dialog's OK button can repeat the same request.
     */
    public void check_permission(ArrayList<String> permissions, String rationale, int requestCode)
    {
        permissionList = permissions;
        rationaleMessage = rationale;
        this.requestCode = requestCode;

        // Runtime permissions exist only from API 23 (M). On earlier versions they are held from
        // install and reported as granted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // While a system request is pending nothing is reported yet: the user's answer is
            // reported from onRequestPermissionsResult.
            if (checkAndRequestPermissions(permissions, requestCode)) {
                callback.PermissionGranted(requestCode);
                SharedData.allPermissionGranted(true);
                Log.i("all permissions","granted");
                Log.i("proceed","to callback");
            }
        }
        else {
            callback.PermissionGranted(requestCode);
            SharedData.allPermissionGranted(true);
            Log.i("all permissions","granted");
            Log.i("proceed","to callback");
        }

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        try
        {
            // Only the request code of the last check_permission call is handled.
            if(requestCode == this.requestCode)
            {
                // An empty result array produces no callback.
                if (grantResults.length > 0)
                {
                    // Results are mapped by permission name so each pending permission can be
                    // looked up regardless of order.
                    HashMap<String, Integer> permissionResults = new HashMap<>();
                    for(int i=0;i< permissions.length;i++) {
                        permissionResults.put(permissions[i], grantResults[i]);
                    }
                    ArrayList<String> deniedPermissions = new ArrayList<>();
                    for(int i=0;i<pendingPermissions.size();i++)
                    {

                        if(permissionResults.get(pendingPermissions.get(i))!= PackageManager.PERMISSION_GRANTED)
                        {
                            // After a denial, false here means the user chose not to be asked
                            // again. The denial is reported and no rationale dialog is shown.
                            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, pendingPermissions.get(i)))
                            {
                                Log.i("Go to settings","and enable permissions");
                                callback.PermissionDenied(this.requestCode);
                                return;
                            }
                            else
                                deniedPermissions.add(pendingPermissions.get(i));
                        }
                    }
                    if(deniedPermissions.size()> 0)
                    {
                        showMessageOKCancel(rationaleMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which)
                                        {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                Log.i("permisson","not fully given");

                                                // If every requested permission is in the denied
                                                // list, this reports denied; otherwise it reports
                                                // partial, passing the requested permissions that
                                                // are not in the denied list.
                                                if(permissionList.size() == deniedPermissions.size())
                                                {
                                                    callback.PermissionDenied(Permissions.this.requestCode);
                                                }
                                                else
                                                {
                                                    ArrayList<String> grantedPermissions = new ArrayList<>(permissionList);
                                                    grantedPermissions.removeAll(deniedPermissions);
                                                    callback.PartialPermissionGranted(Permissions.this.requestCode, grantedPermissions);
                                                }
                                                // Permissions are still missing, so the all-granted
                                                // flag is stored false.
                                                SharedData.allPermissionGranted(false);
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Rechecks the same list; only permissions still
                                                // missing are requested again.
                                                check_permission(permissionList, rationaleMessage, Permissions.this.requestCode);
                                                break;
                                        }
                                    }
                                });
                    }
                    else
                    {
                        Log.i("all","permissions granted");
                        Log.i("proceed","to next step");
                        callback.PermissionGranted(this.requestCode);
                        SharedData.allPermissionGranted(true);
                    }
                }
            }
        }catch (Exception e){

        }
    }

}
