/*
 * Builds the Unity player before anything else, because initAdvSdk needs it. The player becomes
 * the whole content view. AdvEventTest later finds the banner container as the player's first
 * child.
 */
package com.mivelio.connect;

import android.app.Activity;
import android.os.Bundle;

import com.mivelio.connect.adv.AdvEvent;
import com.unity3d.player.UnityPlayer;

/**
 * Screen that holds the game: shows the Unity player and starts the ad SDK over it.
 */
public class MainActivity extends Activity {

    private UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        AdvEvent.getInstance().initAdvSdk(this, mUnityPlayer);
    }
}
