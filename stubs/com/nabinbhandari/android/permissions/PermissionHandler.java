// Stand-in for the permissions library (com.nabinbhandari.android.permissions): the grant callback.
package com.nabinbhandari.android.permissions;

/** Called when the permission is held. */
public abstract class PermissionHandler {
    public abstract void onGranted();
}
