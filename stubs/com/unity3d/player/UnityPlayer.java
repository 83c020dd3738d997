package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, the engine that hosts this plug-in and can't be had here:
 * it holds only the running Activity, which the engine (or the example and tests) sets.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
