// Stand-in for the ad SDK's privacy dialog callback.
package com.ad.adcoresdk.tools;

public interface PrivacyDialogCallback {
    void onAgree();

    void onRefuse();
}
