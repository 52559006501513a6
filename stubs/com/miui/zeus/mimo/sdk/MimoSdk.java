// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here). No ad server is reached:
// init succeeds for a non-empty app id and fails otherwise, answering on the main thread.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public final class MimoSdk {
    private MimoSdk() {
    }

    public static void init(Context context, final String appId, String appKey, String appToken,
                            final IMimoSdkListener listener) {
        Log.i("MimoStub", "init " + appId + " " + appKey + " " + appToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId != null && appId.length() > 0) {
                    listener.onSdkInitSuccess();
                } else {
                    listener.onSdkInitFailed();
                }
            }
        });
    }
}
