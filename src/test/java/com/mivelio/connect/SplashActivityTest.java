/*
 * Checks what SplashActivity does after its permission request. Each test puts the channel's
 * switches on a fresh StudioServer, answers the request, and waits for either a privacy dialog or
 * an intent to MainActivity. Switch "0" goes straight to MainActivity, and an unreadable switch
 * shows the dialog. With no switch entry, the control answer is result "1", which opens
 * MainActivity even after a denial toast. A splash ad reports show and click, then opens
 * MainActivity.
 */
package com.mivelio.connect;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import example.studio.StudioServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StudioServer server;

    @Before
    public void setUp() throws Exception {
        server = new StudioServer();
        LaunchTest.setDeviceId();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and resumes the splash. It then replies to its last permission request with request
     * code 10000, pairing grantResults by index with the permissions the splash asked for.
     */
    private SplashActivity launch(int... grantResults) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(10000, shadowOf(splash).getLastRequestedPermission().requestedPermissions, grantResults);
        return splash;
    }

    /**
     * peek leaves the intent queued, so waitFor can call this again and again. filterEquals
     * compares action, data, type, component and categories, but not extras.
     */
    private static boolean opensMain(SplashActivity splash) {
        Intent next = shadowOf(splash).peekNextStartedActivity();
        return next != null && next.filterEquals(new Intent(splash, MainActivity.class));
    }

    @Test
    public void switchOffOpensMainActivityWithoutDialog() throws Exception {
        server.switches.put(MyApplication.ch, "{\"PrivacyDialog\":\"0\"}");
        SplashActivity splash = launch(PERMISSION_GRANTED, PERMISSION_GRANTED);
        LaunchTest.waitFor(() -> opensMain(splash));
        // Passes only if this test never showed a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreadableAnswerShowsDialog() throws Exception {
        server.switches.put(MyApplication.ch, "not json");
        SplashActivity splash = launch(PERMISSION_GRANTED, PERMISSION_GRANTED);
        LaunchTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Even with the dialog up, no start of MainActivity was queued.
        assertFalse(opensMain(splash));
    }

    @Test
    public void deniedPermissionToastsAndStillAsksControl() throws Exception {
        // The server holds no switches for the channel: its result "1" opens MainActivity.
        SplashActivity splash = launch(PERMISSION_GRANTED, PERMISSION_DENIED);
        // The toast text is compared as it stands, so changing the message breaks this test.
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        // A denial still leads to the control request being sent with the channel.
        assertEquals(MyApplication.ch, server.controlForms.poll(5, SECONDS).get("ch"));
        LaunchTest.waitFor(() -> opensMain(splash));
    }

    @Test
    public void splashAdReportsShowAndClickThenOpensMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waiting for the opc=2 form first keeps the later polls in order: the next form must be
        // the ad's show report.
        assertEquals("2", server.statisForms.poll(5, SECONDS).get("opc"));
        // Sends message 100 straight to mHandler. After idling, the splash ad is in
        // splash_container.
        splash.mHandler.sendEmptyMessage(100);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(Map.of("opc", "1", "advType", "splash", "advEvent", "show", "partnerid", "360",
                "deviceid", LaunchTest.DEVICE_ID), server.statisForms.poll(5, SECONDS));

        // A tap reports the click. The test then expects MainActivity to be started and the
        // container to be empty.
        container.getChildAt(0).performClick();
        assertEquals("click", server.statisForms.poll(5, SECONDS).get("advEvent"));
        assertTrue(opensMain(splash));
        assertEquals(0, container.getChildCount());
    }
}
