/*
 * Bridges game-side ad requests to the ad SDK and reports ad statistics over HTTP. A single
 * eagerly created instance is set up by initAdvSdk with the activity and player. After that,
 * distributeEvent shows banners, interstitials and reward videos on the UI thread, each preceded
 * by a REQUEST report. Callbacks built by newCallBack report SHOW, CLICK and reward COMPLETE,
 * sharing the hasSkiped flag with distributeEvent. Ad and login reports go through one
 * single-thread executor, so posts run one at a time in submission order and read the static
 * deviceId when they run.
 */
package com.mivelio.connect.adv;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.module.AdCallBack;
import com.mivelio.connect.MyApplication;
import com.mivelio.connect.utils.HttpUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvEvent {

    public static final String TAG = "---AdvEvent";
    private static AdvEvent _instance = new AdvEvent();
    private Activity mActivity;
    private UnityPlayer unityPlayer;

    /**
     * Ids accepted by hasEventId; each needs a matching case in distributeEvent, otherwise it is
     * accepted and then ignored.
     */
    private String[] eventIdArray = {"banner", "closeBanner", "interstitial", "rewardVideo"};
    private static final String ADV_STATIS_URL = "https://dataanalyse2.studio.example/baobao/1.0/prd/index.php";
    // 渠道号
    private static final String PARTNER_ID = "360";

    /**
     * One worker thread means statistics posts do not overlap and run in the order queued.
     */
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    private boolean isLoopPlay = false;


    /**
     * Empty until sendLoginStatis sets it; each statistics post sends the value current when its
     * task runs, not when it was queued.
     */
    public static String deviceId = "";

    /**
     * Banner host added over the player; null until initAdvSdk, so banner and closeBanner need
     * init first.
     */
    private ViewGroup vGroup;

    private TimerTask timerTask;

    private AdvEvent() {
    }

    public static AdvEvent getInstance() {
        return _instance;
    }

    /**
     * Must run before distributeEvent, which uses mActivity. AdManager init runs 300 ms later on a
     * Timer thread that ends after it, and vGroup becomes a bottom-centred wrap-content container
     * over the player.
     */
    public void initAdvSdk(Activity mActivity, UnityPlayer unityPlayer) {
        this.mActivity = mActivity;
        this.unityPlayer = unityPlayer;

        //延迟初始化广告
        final Timer timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                AdManager.getInstance().init(AdvEvent.this.mActivity.getApplicationContext(), null);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 300);


        // Real display metrics are only logged here.
        DisplayMetrics metrics = new DisplayMetrics();
        this.mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        Log.e(TAG, "widthPixel=" + metrics.widthPixels + ", heightPixel=" + metrics.heightPixels);

        vGroup = new FrameLayout(this.mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        unityPlayer.addView(vGroup, layoutParams);
    }

    /**
     * Exact, case-sensitive match; a null id matches nothing and returns false.
     */
    public boolean hasEventId(String eventId) {
        for (String id : eventIdArray) {
            if (id.equals(eventId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Event.SendEventToNative checks hasEventId before calling, so the switch there gets a known
     * id; closeBanner only clears the banner host and sends no statistic.
     */
    public void distributeEvent(final String eventId, String eventData) {

        Log.e(TAG, "distributeEvent: eventId=" + eventId);
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (eventId) {
                    case "banner":
                        sendAdvStatis(AdvType.BANNER, AdvEventType.REQUEST);
                        AdManager.getInstance().showAd(1, mActivity, newCallBack(AdvType.BANNER), vGroup, 0, 0);
                        break;
                    case "closeBanner":
                        vGroup.removeAllViews();
                        break;
                    case "interstitial":
                        sendAdvStatis(AdvType.INTERSTITIAL, AdvEventType.REQUEST);
                        AdManager.getInstance().showAd(2, mActivity, newCallBack(AdvType.INTERSTITIAL), null, 0, 0);
                        break;
                    case "rewardVideo":
                        // Reset per request so a skip in an earlier reward video cannot suppress
                        // this one's COMPLETE report.
                        hasSkiped = false;
                        sendAdvStatis(AdvType.REWARD_VIDEO, AdvEventType.REQUEST);
                        AdManager.getInstance().showAd(4, mActivity, newCallBack(AdvType.REWARD_VIDEO), null, 0, 0);
                        break;
                }
            }
        });
    }

    /**
     * Reports show and click for advType; a reward video that closes without a skip reports
     * complete.
     */
    private AdCallBack newCallBack(final AdvType advType) {
        return new AdCallBack() {
            @Override
            public void onLoaded() {
                Log.e(TAG, "AdCallBack: onLoaded " + advType.getValue());
            }

            @Override
            public void onShow(View view, int i) {
                sendAdvStatis(advType, AdvEventType.SHOW);
            }

            @Override
            public void onClose() {
                if (advType == AdvType.REWARD_VIDEO && !hasSkiped) {
                    sendAdvStatis(advType, AdvEventType.COMPLETE);
                }
            }

            @Override
            public void onSkip() {
                hasSkiped = true;
            }

            @Override
            public void onClick(View view, int i) {
                sendAdvStatis(advType, AdvEventType.CLICK);
            }

            @Override
            public void onError(int error, String message) {
                Log.e(TAG, "AdCallBack: onError " + advType.getValue() + ",code=" + error + ",message=" + message);
            }
        };
    }


    /**
     * Example: BANNER with SHOW posts opc "1", advType "banner", advEvent "show", partnerid and
     * deviceid; the reply is only logged, so a failed post changes nothing else.
     */
    public static void sendAdvStatis(final AdvType advType, final AdvEventType advEventType) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                map.put("opc", "1");
                map.put("advType", advType.getValue());
                map.put("advEvent", advEventType.getValue());
                map.put("partnerid", PARTNER_ID);
                map.put("deviceid", deviceId);
                Log.e(TAG, "sendAdvStatis:" + "advType=" + advType.getValue() + "; advEvent=" + advEventType.getValue());
                String res = HttpUtils.submitPostData(ADV_STATIS_URL, map, "utf-8");
                Log.e(TAG, "sendAdvStatis:res=" + res);
            }
        };
        singleThreadExecutor.execute(task);
    }

    public static void sendLoginStatis(final String _deviceId) {
        // Set on the calling thread before queuing, so tasks that run after this call send this
        // id.
        deviceId = _deviceId;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Map map = new HashMap();
                // opc "2" marks a login report, which carries no ad fields.
                map.put("opc", "2");
                map.put("partnerid", PARTNER_ID);
                map.put("deviceid", deviceId);
                String res = HttpUtils.submitPostData(ADV_STATIS_URL, map, "utf-8");
                Log.e(TAG, "sendLoginStatis:res=" + res);
            }
        };
        singleThreadExecutor.execute(task);
    }

    /**
     * Shared by all callbacks: set by any onSkip, cleared only when a reward video is requested.
     */
    private boolean hasSkiped = false;
    //防止快速按下
    long lastTime;

    /**
     * Returns true and records the time only when more than diffTime ms passed since the last
     * accepted call; lastTime starts at 0, so the first call passes. Example: diffTime 500,
     * accepted at t, then t+300 returns false and t+600 returns true, because rejections do not
     * move lastTime.
     */
    public boolean preventQuickClick(long diffTime) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime > diffTime) {
            lastTime = currentTime;
            return true;
        } else {
            return false;
        }
    }

    public String getChannelId() {
        return MyApplication.ch;
    }


}
