// Stand-in for the ad SDK's privacy dialog: a plain dialog with Agree and Refuse.
package com.ad.adcoresdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PrivacyDialog {

    public static void showPrivacyDialog(final Context context, Activity activity, final PrivacyDialogCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy policy")
                .setMessage("Agree to the privacy policy to play.")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesTools.preferences(context).edit()
                                .putBoolean(SharedPreferencesTools.KEY_SHOW_PRIVACY_DIALOG, false).apply();
                        callback.onAgree();
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRefuse();
                    }
                })
                .show();
    }
}
