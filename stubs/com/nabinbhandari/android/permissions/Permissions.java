// Stand-in for the permissions library (com.nabinbhandari.android.permissions): checks or requests one permission.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runs the handler when the permission is held, else asks the activity for it. */
public class Permissions {
    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            handler.onGranted();
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1);
        }
    }
}
