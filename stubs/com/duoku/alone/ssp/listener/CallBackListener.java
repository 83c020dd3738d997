package com.duoku.alone.ssp.listener;

/** Stand-in for the ad SDK's rewarded-video callback (see DuoKuAdSDK). */
public interface CallBackListener {
    void onReady();

    void onFailMsg(String s);

    void onComplete();

    // 1: the video was closed.
    void onClick(int i);
}
