// Stand-in for the Unity engine's player, which hosts this library in the real app and is not
// here. A message to the engine is only written to the log, under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    // The engine's running activity, which the host sets.
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {Log.i("Unity", gameObject + " " + method + " " + message);}
}
