package com.valtebex.views;

import java.util.ArrayList;

/**
 * Receives the outcome of a permission request, identified by its request code.
 */
interface PermissionResultCallback
{
    void PermissionGranted(int requestCode);
    void PartialPermissionGranted(int requestCode, ArrayList<String> grantedPermissions);
    void PermissionDenied(int requestCode);
}
