/*
 * Stand-in for the Unity engine's UnityPlayer (com.unity3d.player): a plain view in place of the
 * engine's render surface. It logs the lifecycle its hosting activity hands it, and
 * UnitySendMessage logs each message meant for the game under tag "Unity" as
 * "UnitySendMessage obj=<obj> method=<method> msg=<msg>".
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    private static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
        Log.i(TAG, "UnityPlayer created");
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, "UnitySendMessage obj=" + obj + " method=" + method + " msg=" + msg);
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public void quit() {
        Log.i(TAG, "quit");
    }
}
