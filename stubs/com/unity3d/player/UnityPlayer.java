/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer. The engine is not rebuilt here:
 * this only writes each message sent to it to the log (tag "Unity").
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "/" + method + " " + message);
    }
}
