/*
 * Sets the decor view's system UI flags to hide the navigation bar. Any flags set there before are
 * replaced.
 */
package com.mivelio.connect.utils;

import android.app.Activity;
import android.view.View;

public class PGSoulUtil {

    /**
     * Hides the navigation bar; a swipe shows it for a while (immersive sticky).
     */
    public static void hideNavigationBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
