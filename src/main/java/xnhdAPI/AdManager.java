package xnhdAPI;

import android.view.Gravity;

import demo.MainActivity;
import layaair.game.browser.ConchJNI;

/**
 * Ad state that MainActivity's ad listeners report, and the game's ad calls, each gated on that
 * state and reaching the activity through MainActivity.myapp.
 */
public class AdManager {
	/** The game's function that is told whether a reward video earns its reward. */
	public static final String JS_VIDEO_CALLBACK = "onVideoAdResult";

	private static volatile boolean bannerAdShow = false;
	private static volatile boolean interstitialShow = false;
	/**
	 * Starts true, unlike the others, so the first showFloat goes ahead; showFloat clears it until
	 * setFloatShow(true).
	 */
	private static volatile boolean floatShow = true;
	private static volatile boolean videoShow = false;
	private static volatile boolean videoComplete = false;

	public static void setBannerAdShow(boolean show) {
		bannerAdShow = show;
	}

	public static void setInterstitialShow(boolean show) {
		interstitialShow = show;
	}

	public static void setFloatShow(boolean show) {
		floatShow = show;
	}

	public static void setVideoShow(boolean show) {
		videoShow = show;
	}

	public static void VideoComplete() {
		videoComplete = true;
	}

	/** Tells the game whether the last video was watched to the end, then clears the mark. */
	public static void CheckVideoComplete() {
		// Sends e.g. "onVideoAdResult(false)"; the mark is read before it is cleared.
		ConchJNI.RunJS(JS_VIDEO_CALLBACK + "(" + videoComplete + ")");
		videoComplete = false;
	}

	public static void showBanner() {
		if (!bannerAdShow) {
			// Marked before the call, so further calls do nothing while the mark stands.
			bannerAdShow = true;
			MainActivity.myapp.showXiaomiBannerAD();
		}
	}

	public static void hideBanner() {
		MainActivity.myapp.hideXiaomiBanner();
	}

	public static void showInterstitial() {
		if (interstitialShow) {
			MainActivity.myapp.showXiaomiInterstitialAD();
		}
	}

	public static void showFloat() {
		if (floatShow) {
			// Cleared before the call, so a second call cannot show another float ad over this
			// one.
			floatShow = false;
			MainActivity.myapp.showFloatAD(Gravity.CENTER_VERTICAL, Gravity.LEFT);
		}
	}

	public static void showVideo() {
		if (videoShow) {
			MainActivity.myapp.showVideoAD();
		} else {
			// No video ready: the game is told false at once and nothing is shown.
			CheckVideoComplete();
		}
	}
}
