// Stand-in for the ad SDK's stored settings: whether the privacy dialog is still to show.
package com.ad.adcoresdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesTools {
    static final String KEY_SHOW_PRIVACY_DIALOG = "isShowPrivacyDialog";

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("adcoresdk", Context.MODE_PRIVATE);
    }

    public static boolean getIsShowPrivacyDialog(Context context) {
        return preferences(context).getBoolean(KEY_SHOW_PRIVACY_DIALOG, true);
    }
}
