package com.duoku.alone.ssp.listener;

/** Stand-in for the ad SDK's init callback (see DuoKuAdSDK). */
public interface InitListener {
    void onBack(int status, String flag);
}
