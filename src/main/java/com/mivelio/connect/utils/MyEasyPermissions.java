/*
 * Thin helpers over the platform permission calls. hasPermissions uses
 * Context.checkSelfPermission, and requestPermissions hands the list to
 * Activity.requestPermissions. onRequestPermissionsResult takes the arrays the activity gets back,
 * splits them into granted and denied, and reports to every receiver given.
 */
package com.mivelio.connect.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MyEasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission not granted. An empty list returns true.
        for (String perm : perms) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        activity.requestPermissions(perms, requestCode);
    }

    /**
     * Each receiver gets onPermissionsGranted when all were granted, or onPermissionsDenied with
     * the denied ones.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults is read at the same index as permissions, so it must be at least as long,
        // or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (PermissionCallbacks receiver : receivers) {
            // One denial decides the outcome. For [A, B] with [GRANTED, DENIED], each receiver
            // gets only onPermissionsDenied(code, [B]). Empty arrays leave denied empty, so
            // onPermissionsGranted is called with an empty list.
            if (denied.isEmpty()) {
                receiver.onPermissionsGranted(requestCode, granted);
            } else {
                receiver.onPermissionsDenied(requestCode, denied);
            }
        }
    }
}
