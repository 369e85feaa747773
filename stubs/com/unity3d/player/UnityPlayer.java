/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer. Unity is not rebuilt: this holds only what the
 * plug-in calls, and logs each message that Unity would receive. It never goes into the plug-in jar.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs here; Unity delivers the message to the named object's method.
        Log.i("UnitySendMessage", gameObject + "." + methodName + "(" + message + ")");
    }
}
