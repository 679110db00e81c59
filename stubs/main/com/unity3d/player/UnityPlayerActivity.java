// Stand-in for the Unity player (com.unity3d.player): the activity the game runs in. It holds no
// engine; onCreate(Bundle) makes it the game's current activity, as the player does when created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
