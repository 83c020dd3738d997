package com.duoku.alone.ssp.data;

import android.view.ViewGroup;

/** Stand-in for the ad SDK's native-ad request (see DuoKuAdSDK): the container to show it in. */
public class NativeADInfo {
    public ViewGroup container;
}
