// Stand-in for the ad SDK's manager: no ad network; showAd shows a plain placeholder ad.
package com.ad.adcoresdk.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.adcoresdk.module.AdCallBack;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private volatile boolean inited;

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, AdCallBack callBack) {
        inited = true;
    }

    public boolean hasAd() {
        return inited;
    }

    /**
     * Puts a solid placeholder with the word "AD" into container, or over the activity's content
     * where container is null. A tap counts as a click and closes it.
     */
    public void showAd(final int type, Activity activity, final AdCallBack callBack, ViewGroup container, int x, int y) {
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(32);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.YELLOW);
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(24, 24, 24, 24);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                type == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        if (container != null) {
            container.addView(ad, params);
        } else {
            activity.addContentView(ad, params);
        }
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.onClick(view, type);
                ((ViewGroup) view.getParent()).removeView(view);
                callBack.onClose();
            }
        });
        callBack.onLoaded();
        callBack.onShow(ad, type);
    }
}
