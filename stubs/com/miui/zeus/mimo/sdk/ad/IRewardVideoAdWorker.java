// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here): a reward video ad.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener) throws Exception;

    void load() throws Exception;

    boolean isReady() throws Exception;

    void show() throws Exception;
}
