/*
 * Checks the results of one permission request and shows a single short toast at the first
 * refusal, then stops. An empty results array, as after a cancelled request, shows nothing.
 */
package com.melmetor.cbnradio.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Shared handling of permission results: the user is told when a permission was refused.
 */
public class RuntimePermissionUtils {
    public static void handleOnRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Permission denied.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
