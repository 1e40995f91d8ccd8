/*
 * Runs a launch the way the app does it: a local StudioServer and a set device id, SplashActivity,
 * then MainActivity. It then drives game events through Event.SendEventToNative. Tests check the
 * views added under android.R.id.content and the statistics forms the server gets, in order. setUp
 * waits for the opc=2 form first, so no test starts while that report is still pending. The server
 * stops after every test.
 */
package com.mivelio.connect;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.mivelio.connect.adv.AdvEvent;

import example.studio.StudioServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's events, through MainActivity as the program opens it after the splash. */
@RunWith(RobolectricTestRunner.class)
public class AdvEventTest {
    private StudioServer server;
    private ViewGroup content;
    private ViewGroup bottomContainer;

    @Before
    public void setUp() throws Exception {
        server = new StudioServer();
        LaunchTest.setDeviceId();
        Robolectric.buildActivity(SplashActivity.class).setup();
        content = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content);
        // content's first child is the UnityPlayer, and the player's first child is the container
        // that banners are added to.
        bottomContainer = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // poll waits up to 5 seconds. If nothing arrives it returns null, and .get then throws,
        // failing setup.
        assertEquals("2", server.statisForms.poll(5, SECONDS).get("opc"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The answer is returned at once. Idling the main looper afterwards lets views and reports
     * that were posted there happen before the test asserts.
     */
    private String send(String eventId) {
        String answer = Event.SendEventToNative(eventId, "");
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String nextAdvEvent() throws InterruptedException {
        // A missing report fails the test through a null from poll instead of blocking.
        return server.statisForms.poll(5, SECONDS).get("advEvent");
    }

    @Test
    public void channelIdAndUnknownEvent() {
        // The channel id answered here is the same ch that the control request carries in
        // LaunchTest.
        assertEquals("oppo_connect", send("getChannelId"));
        assertEquals("", send("unknown"));
        // Neither event adds a view, either to the banner container or on top of the player.
        assertEquals(0, bottomContainer.getChildCount());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void bannerShowsInBottomContainerAndCloses() throws Exception {
        assertEquals("", send("banner"));
        assertEquals(1, bottomContainer.getChildCount());
        // Map.of equality means the request report may carry exactly these fields and no others.
        assertEquals(Map.of("opc", "1", "advType", "banner", "advEvent", "request", "partnerid", "360",
                "deviceid", LaunchTest.DEVICE_ID), server.statisForms.poll(5, SECONDS));
        assertEquals("show", nextAdvEvent());

        // Closing removes the banner from the container again.
        send("closeBanner");
        assertEquals(0, bottomContainer.getChildCount());
    }

    @Test
    public void rewardVideoClosedWithoutSkipReportsComplete() throws Exception {
        send("rewardVideo");
        // The reward ad lies over the player as content's second child. Tapping it reports a click
        // and closes it, so the expected reports run request, show, click, then complete.
        content.getChildAt(1).performClick();
        assertEquals("request", nextAdvEvent());
        assertEquals("show", nextAdvEvent());
        assertEquals("click", nextAdvEvent());
        assertEquals("complete", nextAdvEvent());
        // Only the player is left, which shows the ad view was removed.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void preventQuickClickRefusesACallMadeAtOnce() {
        // The first call passes. A second call with the same interval, made right away, is
        // refused.
        assertTrue(AdvEvent.getInstance().preventQuickClick(500));
        assertFalse(AdvEvent.getInstance().preventQuickClick(500));
    }
}
