// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here): keeps the float ad's gravity.
package com.miui.zeus.mimo.sdk.ad;

public final class FloatAd {
    static int sGravity;

    private FloatAd() {
    }

    public static void setGravity(int gravity) {
        sGravity = gravity;
    }
}
