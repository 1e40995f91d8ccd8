// Stand-in for Unity's player view, which the engine supplies: a plain solid view where the game would draw.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        // Only paints a background, whereas Unity's player starts the engine here.
        setBackgroundColor(0xFF1E3A5F);
    }
}
