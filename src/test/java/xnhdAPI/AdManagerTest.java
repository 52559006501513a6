/*
 * Tests AdManager's gated ad calls through a started MainActivity, with AdWorkerFactory answering
 * on the main looper, so each test idles before counting MimoStub, GameLog and ConchJNI log lines.
 * The flags are static and outlive a test, so @Before puts them back.
 */
package xnhdAPI;

import static org.junit.Assert.assertEquals;
import static demo.MainActivityTest.idle;
import static demo.MainActivityTest.logCount;
import static demo.MainActivityTest.start;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import demo.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	@Before
	public void freshProcess() {
		MainActivity.myapp = null;
		MainActivity.isLoad_xiaomiAd = false;
		// These are the values AdManager's fields start with.
		AdManager.setBannerAdShow(false);
		AdManager.setFloatShow(true);
		AdManager.setInterstitialShow(false);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void bannerLoadsOnceHidesAndShowsAgain() {
		MainActivity activity = start();
		AdManager.showBanner();
		idle();
		ViewGroup container = activity.findViewById(com.xnhd.apk.R.id.container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(1, container.getChildCount());
		assertEquals(1, logCount("GameLog", "XiaomiBanner onAdPresent"));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), params.width);
		// The hdpi qualifier sets density 1.5.
		assertEquals(99, params.height); // 66dp at density 1.5

		// Hiding takes effect at once, with no idle needed.
		AdManager.hideBanner();
		assertEquals(View.GONE, container.getVisibility());

		// bannerAdShow is still true, yet the test expects the banner visible again with no second
		// loadAndShow.
		AdManager.showBanner();
		idle();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(1, logCount("MimoStub", "AD_BANNER loadAndShow"));
	}

	@Test
	public void interstitialShowsWhenLoadedAndItsDismissalLoadsTheNext() {
		start();
		// Showing needs the flag set by the load answer that start() idled; the expected second
		// "adloaded" is the reload after dismissal.
		AdManager.showInterstitial();
		idle();
		assertEquals(1, logCount("MimoStub", "AD_INTERSTITIAL show"));
		assertEquals(1, logCount("GameLog", "XiaomiInterstitial onAdDismissed"));
		assertEquals(2, logCount("GameLog", "XiaomiInterstitial adloaded"));
	}

	@Test
	public void failedInterstitialLoadKeepsItFromShowing() {
		Context app = RuntimeEnvironment.getApplication();
		// Blanking the position id makes the load fail; the flag is preset true so the test shows
		// the failure clears it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.activities[0].metaData.putString("interstitial", "");
		AdManager.setInterstitialShow(true);
		start();
		assertEquals(1, logCount("GameLog", "XiaomiInterstitial onAdFailed"));
		AdManager.showInterstitial();
		idle();
		assertEquals(0, logCount("MimoStub", "AD_INTERSTITIAL show"));
	}

	@Test
	public void floatIsNotShownTwiceWhileUpAndShowsAgainAfterDismissal() {
		start();
		// The second call finds floatShow false; the logged gravity is 16 | 3 = 19.
		AdManager.showFloat();
		AdManager.showFloat();
		idle();
		assertEquals(1, logCount("MimoStub", "AD_FLOAT_AD loadAndShow local_float_id gravity "
				+ (Gravity.CENTER_VERTICAL | Gravity.LEFT)));
		assertEquals(1, logCount("GameLog", "XiaomiFloatAd onAdDismissed"));

		AdManager.showFloat();
		idle();
		assertEquals(2, logCount("MimoStub", "AD_FLOAT_AD loadAndShow"));
	}

	@Test
	public void videoWatchedToTheEndRewardsAndLoadsTheNext() {
		start();
		// The video presents, completes and dismisses in one posted task, so true reaches the game
		// and a second load follows.
		AdManager.showVideo();
		idle();
		assertEquals(1, logCount("ConchJNI", "RunJS " + AdManager.JS_VIDEO_CALLBACK + "(true)"));
		assertEquals(2, logCount("GameLog", "XiaomiVideoAd onAdLoaded"));

		AdManager.showVideo();
		idle();
		assertEquals(2, logCount("ConchJNI", "(true)"));
	}

	@Test
	public void noVideoReadyTellsTheGameAtOnceNoReward() {
		start();
		AdManager.setVideoShow(false);
		// The false answer goes out synchronously, before any idle.
		AdManager.showVideo();
		assertEquals(1, logCount("ConchJNI", "RunJS " + AdManager.JS_VIDEO_CALLBACK + "(false)"));
		idle();
		assertEquals(0, logCount("MimoStub", "AD_REWARDED_VIDEO show"));
	}
}
