// Stand-in for the Xiaomi Mimo ad SDK (not served by any registry here). No ad server is reached:
// a load succeeds for a non-empty position id; a banner shows a plain placeholder in its container;
// the other kinds show nothing, so they close as soon as they present. Callbacks come on the main thread.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {
    private static final String TAG = "MimoStub";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdWorkerFactory() {
    }

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener,
                                        AdType type) {
        return new AdWorker(context, container, listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId,
                                                              AdType type) {
        return new RewardVideoAdWorker(positionId);
    }

    /** Answers a load on the main thread; true when the position id is set. */
    static boolean loaded(MimoAdListener listener, String positionId) {
        if (positionId != null && positionId.length() > 0) {
            listener.onAdLoaded(1);
            return true;
        }
        listener.onAdFailed("empty position id");
        return false;
    }

    private static final class AdWorker implements IAdWorker {
        private final Context context;
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final AdType type;

        AdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.context = context;
            this.container = container;
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void load(final String positionId) {
            Log.i(TAG, type + " load " + positionId);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    loaded(listener, positionId);
                }
            });
        }

        @Override
        public void loadAndShow(final String positionId) {
            Log.i(TAG, type + " loadAndShow " + positionId
                    + (type == AdType.AD_FLOAT_AD ? " gravity " + FloatAd.sGravity : ""));
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (loaded(listener, positionId)) {
                        present();
                    }
                }
            });
        }

        @Override
        public void show() {
            Log.i(TAG, type + " show");
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    present();
                }
            });
        }

        private void present() {
            if (type == AdType.AD_BANNER) {
                View banner = new View(context);
                banner.setBackgroundColor(Color.rgb(255, 193, 7));
                container.removeAllViews();
                container.addView(banner, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
            } else {
                listener.onAdPresent();
                listener.onAdDismissed();
            }
        }
    }

    private static final class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private final String positionId;
        private MimoRewardVideoListener listener;
        private boolean ready;

        RewardVideoAdWorker(String positionId) {
            this.positionId = positionId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            Log.i(TAG, "AD_REWARDED_VIDEO load " + positionId);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    ready = loaded(listener, positionId);
                }
            });
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show() {
            Log.i(TAG, "AD_REWARDED_VIDEO show");
            ready = false;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPresent();
                    listener.onVideoStart();
                    listener.onVideoComplete();
                    listener.onAdDismissed();
                }
            });
        }
    }
}
