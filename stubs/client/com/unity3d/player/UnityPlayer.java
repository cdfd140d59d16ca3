/*
 * Stand-in for Unity's UnityPlayer: UnitySendMessage logs what Unity would receive, under tag
 * TAG, as "gameObject.method(message)".
 */
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
    public static final String TAG = "Unity";

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
