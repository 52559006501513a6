// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here): a banner, interstitial or float ad.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String positionId) throws Exception;

    void loadAndShow(String positionId) throws Exception;

    void show() throws Exception;
}
