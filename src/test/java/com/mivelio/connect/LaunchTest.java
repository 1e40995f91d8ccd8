/*
 * Plays the host side of one full launch. It resolves the launcher intent, grants both requested
 * permissions, and agrees in the privacy dialog. It then builds the activity the splash started
 * and checks the control request, the statistics report and the game view. setDeviceId, waitFor
 * and start are also used by AdvEventTest and SplashActivityTest.
 */
package com.mivelio.connect;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import example.studio.StudioServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the host's part (server, device id, the launcher intent, the user's answers) and
 * checks the splash's work on the way to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Put into ANDROID_ID so that tests can expect it in the deviceid field of statistics forms.
     */
    static final String DEVICE_ID = "9774d56d682e549c";

    /**
     * Every test calls this before any activity is built, so DeviceIdUtil reads this value.
     */
    static void setDeviceId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 seconds. Sleeping gives work on other threads time to
        // finish, and idle runs whatever that work posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails the test here instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the class named in the intent's component and passes the intent along, so the
     * activity gets it from getIntent. The intent must be explicit, because a null component
     * throws.
     */
    static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launchAgreeAndOpenTheGame() throws Exception {
        // Sends Robolectric's log output to the console.
        ShadowLog.stream = System.out;
        StudioServer server = new StudioServer();
        // Having a switch for the channel makes the control answer carry result "0" with
        // SwitchControl. With PrivacyDialog "1", the splash shows the dialog, which the wait below
        // depends on.
        server.switches.put(MyApplication.ch, "{\"PrivacyDialog\":\"1\"}");
        setDeviceId();
        Context context = RuntimeEnvironment.getApplication();

        Activity splash = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Checks only the hide-navigation bit, which PGSoulUtil sets.
        assertNotEquals(0, splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        String[] permissions = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // 10000 is the request code the splash expects. The two grants pair by index with the
        // permissions it asked for, so this assumes exactly two.
        splash.onRequestPermissionsResult(10000, permissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Agreeing calls onAgree. Idling then runs what that posts, including the move to the next
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // alpha_in must be the enter animation the splash passes to overridePendingTransition.
        assertEquals(R.anim.alpha_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        // Builds whatever the splash started, which the last assertion checks is the game screen.
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        // These answers are only printed, never asserted.
        System.out.println("getChannelId: " + Event.SendEventToNative("getChannelId", ""));
        System.out.println("banner: " + Event.SendEventToNative("banner", ""));
        shadowOf(Looper.getMainLooper()).idle();

        // The control request must carry exactly these five fields.
        assertEquals(Map.of("idg", "20200708", "env", "PRD", "version", "1.0.0", "ch", "oppo_connect", "plf", "Android"),
                server.controlForms.poll(5, SECONDS));
        // The stand-in serves https alone, so the device id arrives only over an encrypted connection.
        assertEquals(Map.of("opc", "2", "partnerid", "360", "deviceid", DEVICE_ID), server.statisForms.poll(5, SECONDS));
        // The player being content's first child shows that MainActivity set it as its content
        // view.
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        server.stop();
    }
}
