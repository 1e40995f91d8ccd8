/*
 * Runs the launch screen: onCreate sets up the layout and ad SDK keys, asks for storage and
 * phone-state permissions and queues a login statistic. Whether permissions are granted, denied or
 * already held, the flow continues into getSplashAdvControl, which posts to the control URL on a
 * worker thread. From the reply it either goes on to MainActivity or shows the privacy dialog on
 * the UI thread. The dialog is skipped when the ad manager reports an ad or the stored preference
 * turns it off. The routes that proceed end in startNextActivity, which opens MainActivity and
 * finishes this screen five seconds later.
 */
package com.mivelio.connect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.manager.ReadAssetsConfig;
import com.ad.adcoresdk.module.AdCallBack;
import com.ad.adcoresdk.tools.PrivacyDialog;
import com.ad.adcoresdk.tools.PrivacyDialogCallback;
import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.mivelio.connect.adv.AdvEvent;
import com.mivelio.connect.adv.AdvEventType;
import com.mivelio.connect.adv.AdvType;
import com.mivelio.connect.utils.DeviceIdUtil;
import com.mivelio.connect.utils.HttpUtils;
import com.mivelio.connect.utils.MyEasyPermissions;
import com.mivelio.connect.utils.PGSoulUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements MyEasyPermissions.PermissionCallbacks {
    /**
     * Control endpoint posted to by getSplashAdvControl.
     */
    public static final String controlUrl = "https://bbasw.studio.example/1.0/1.0.0/getcontrol_prd.php";

    private static final String TAG = "---SplashActivity";

    public static int splashProbability;
    public static int interstitialProbability;
    public static int rewardVideoProbability;
    public static int bannerProbability;

    /**
     * Holds the splash ad view; startNextActivity empties it before leaving.
     */
    private FrameLayout mSplashContainer;

    /**
     * Bound to the main looper, so the ad call and navigation run on the UI thread whichever
     * thread sends the message. Message 100 shows an ad into mSplashContainer and moves on when it
     * closes, is skipped or fails; 101 moves on at once; other codes only reach super.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: msg.what=" + msg.what);
            try {
                switch (msg.what) {
                    case 100:
                        Log.e(TAG, "handleMessage: AppHandlerMsg.SHOW_FULL_AD");
                        AdManager.getInstance().showAd(3, SplashActivity.this, new AdCallBack() {
                            @Override
                            public void onLoaded() {
                                Log.e(TAG, "AdCallBack: onLoaded");
                            }

                            @Override
                            public void onShow(View view, int i) {
                                Log.e(TAG, "AdCallBack: onShow");
                                AdvEvent.sendAdvStatis(AdvType.SPLASH, AdvEventType.SHOW);
                            }

                            @Override
                            public void onClose() {

                                Log.e(TAG, "AdCallBack: onClose");
                                startNextActivity();
                            }

                            @Override
                            public void onSkip() {
                                Log.e(TAG, "AdCallBack: onSkip");
                                startNextActivity();
                            }

                            @Override
                            public void onClick(View view, int i) {
                                Log.e(TAG, "AdCallBack: onClick");
                                AdvEvent.sendAdvStatis(AdvType.SPLASH, AdvEventType.CLICK);
                            }

                            @Override
                            public void onError(int error, String message) {

                                Log.e(TAG, "AdCallBack: onError,code=" + error + ",message=" + message);
                                startNextActivity();
                            }
                        }, mSplashContainer, 0, 0);
                        break;
                    case 101:
                        Log.e(TAG, "handleMessage: AppHandlerMsg.GO_NEXT_PAGE");
                        startNextActivity();
                        break;
                }
            } catch (Throwable e) {
                // A failure while starting the ad still moves on, so the user is not left on the
                // splash screen.
                e.printStackTrace();
                startNextActivity();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        // Must be set before any ad is shown or startNextActivity runs, since both use this
        // container.
        mSplashContainer = findViewById(R.id.splash_container);
        Log.e(TAG, "--- SplashActivity onCreate");

        PGSoulUtil.hideNavigationBar(this);

        setSDKChannelAndProduct();

        // 请求权限
        requestPermissions();

        // Stores the device id that later statistics tasks send, then queues the login report.
        AdvEvent.sendLoginStatis(DeviceIdUtil.getDeviceId(this));
    }


    /**
     * Permission outcome does not gate the app: held permissions go straight to
     * getSplashAdvControl, and a request with code 10000 leads back there from both callbacks.
     */
    private void requestPermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (MyEasyPermissions.hasPermissions(this, permissions)) {

            Log.e(TAG, "-------have Permissions");
            //已经打开权限
            getSplashAdvControl();
        } else {
            //没有打开相关权限、申请权限
            MyEasyPermissions.requestPermissions(this, "", 10000, permissions);
        }
    }


    /**
     * Gives the ad SDK the build's channel and product.
     */
    void setSDKChannelAndProduct() {
        //设置渠道
        ReadAssetsConfig.setKeyChannel(BuildConfig.yehuo_sdk_channel);
        //设置项目
        ReadAssetsConfig.setKeyProduct(BuildConfig.yehuo_sdk_product);
    }

    /**
     * Runs the network call off the UI thread. Example: a reply with result "0" and a
     * SwitchControl whose PrivacyDialog is "1" leads to the dialog; PrivacyDialog "0", or any
     * result other than "0", goes straight to MainActivity.
     */
    private void getSplashAdvControl() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //请求数据
                Map<String, String> map = new HashMap<>();
                map.put("idg", "20200708");
                map.put("env", "PRD");
                map.put("version","1.0.0");
                map.put("ch",MyApplication.ch);
                map.put("plf", "Android");

                String str = HttpUtils.submitPostData(controlUrl, map, "utf-8");
                Log.e(TAG, "---------getSplashAdvControl:" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String result = jsonObject.getString("result");


                    if ("0".equals(result)) {

                        // SwitchControl is read as a string and parsed again as its own JSON
                        // object.
                        jsonObject = new JSONObject(jsonObject.getString("SwitchControl"));

                        String isPrivacyDialog = jsonObject.getString("PrivacyDialog");
                        if ("1".equals(isPrivacyDialog)) {
                            enablePrivacyDialog();
                            Log.i(TAG, "隐私政策开");
                        } else {
                            Log.i(TAG, "隐私政策关");
                            startNextActivity();
                        }
                    } else {
                        startNextActivity();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks an expected key falls back to the dialog
                    // path rather than skipping it.
                    e.printStackTrace();
                    enablePrivacyDialog();
                }
            }
        }).start();
    }

    /**
     * Called from the worker thread in getSplashAdvControl; the dialog has to be created on the UI
     * thread, hence the hop.
     */
    private void enablePrivacyDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPrivacyDialog();
            }
        });
    }

    /**
     * Clears any ad views, opens MainActivity with fade animations looked up by name, and delays
     * finish by 5000 ms instead of finishing at once.
     */
    private void startNextActivity() {
        if (mSplashContainer.getChildCount() > 0) {
            mSplashContainer.removeAllViews();
        }
        Log.e(TAG, "startNextActivity");
        startActivity(new Intent(this, MainActivity.class));
        // An anim name missing from resources yields id 0, which Android treats as no animation
        // for that side.
        overridePendingTransition(getResources("alpha_in", "anim"), getResources("alpha_out", "anim"));
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Log.e(TAG, "run:  SplashActivity.this.finish()");
            }
        }, 5000);

    }

    /**
     * Example: hasAd() true, or the preference false, skips the dialog and proceeds; only with no
     * ad and the preference true is the dialog shown.
     */
    private void showPrivacyDialog() {
        Log.e(TAG, "showPrivacyDialog: AdManager.getInstance().hasAd()=" + AdManager.getInstance().hasAd());
        Log.e(TAG, "showPrivacyDialog: getIsShowPrivacyDialog=" + SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext()));
        if (AdManager.getInstance().hasAd() || !SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext())) {
            startNextActivity();
        } else {
            Log.e(TAG, "showPrivacyDialog");
            PrivacyDialog.showPrivacyDialog(getApplicationContext(), SplashActivity.this,
                    new PrivacyDialogCallback() {
                        @Override
                        public void onAgree() {
                            startNextActivity();
                        }

                        @Override
                        public void onRefuse() {
                            // Refusing ends the whole process, not just this activity.
                            System.exit(0);
                        }
                    });

        }

    }


    /**
     * Overload of Activity.getResources() that resolves a resource id by name in this package; it
     * returns 0 when no such resource exists.
     */
    private int getResources(String name, String defType) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e(TAG, "-------onPermissionsGranted:" + requestCode);
        // Only code 10000, the code used in requestPermissions, continues the flow.
        if (requestCode == 10000) {
            //申请权限结果
            getSplashAdvControl();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.e(TAG, "-------onPermissionsDenied:" + requestCode);
        // Shows the failure toast for any code, then continues the same way as a grant.
        Toast.makeText(this, "获取权限失败", Toast.LENGTH_LONG).show();
        if (requestCode == 10000) {
            getSplashAdvControl();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw results to MyEasyPermissions along with this activity, which implements
        // its PermissionCallbacks.
        MyEasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
