package com.duoku.alone.ssp.listener;

/** Stand-in for the ad SDK's callback for a shown banner, interstitial or native ad (see DuoKuAdSDK). */
public interface TimeOutListener {
    void onSuccess(String s);

    // 1: the ad was closed.
    void onClick(int i);

    void onFailed(int i);
}
