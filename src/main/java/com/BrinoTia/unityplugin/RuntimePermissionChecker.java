/*
 * Hands out one shared checker: CheckPermissionFromFragment first tests the whole list against the
 * activity, and only when something is missing passes that list to the fragment, so the caller
 * must finish its work in the fragment's result callback.
 */
package com.BrinoTia.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Checks runtime permissions, and asks for missing ones through a fragment so that the answer comes
 * back to that fragment's onRequestPermissionsResult.
 */
public class RuntimePermissionChecker {
    private static final RuntimePermissionChecker _instance = new RuntimePermissionChecker();
    public final String[] storagePermissionList = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static RuntimePermissionChecker instance()
    {
        return _instance;
    }
    // True when every permission is held; otherwise asks for them through the fragment and returns false.
    public boolean CheckPermissionFromFragment(String[] permissions, int requestCode, Activity activity, Fragment fragment)
    {
        if (CheckResultedPermission(permissions, activity))
            return true;
        // The full list is requested, granted ones included; the answer arrives later, so false
        // here means pending, not refused.
        fragment.requestPermissions(permissions, requestCode);
        return false;
    }
    public boolean CheckResultedPermission(String[] permissions, Activity activity)
    {
        // An empty array skips the loop and counts as all granted, so nothing is requested.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
