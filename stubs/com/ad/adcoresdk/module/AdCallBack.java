// Stand-in for the ad SDK's ad callback.
package com.ad.adcoresdk.module;

import android.view.View;

public interface AdCallBack {
    void onLoaded();

    void onShow(View view, int type);

    void onClose();

    void onSkip();

    void onClick(View view, int type);

    void onError(int error, String message);
}
