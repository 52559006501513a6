// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here): a reward video's callbacks.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
