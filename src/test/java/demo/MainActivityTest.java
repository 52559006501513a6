/*
 * Robolectric tests that run the app as Android does and check MainActivity and JSBridge from
 * outside: start and ad setup, the splash, the exit dialog, the network check, error reporting and
 * lifecycle. Results come from Robolectric shadows and from the lines MimoSdk, AdWorkerFactory,
 * GameEngine and ConchJNI log, counted with logCount. MimoSdk and AdWorkerFactory answer through
 * the main looper, so tests call idle() before checking what those answers change. The static
 * helpers are reused by AdManagerTest.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import layaair.game.config.config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The app as installed, but with an empty Mimo app id once its leading character is dropped. */
	public static class NoAppIdApplication extends AdApplication {
		@Override
		public void onCreate() {
			// The one-character "aaid" goes into the installed meta-data before super.onCreate,
			// where the first test shows MimoSdk.init is called, so MimoSdk answers
			// onSdkInitFailed.
			shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName())
					.applicationInfo.metaData.putString("aaid", "x");
			super.onCreate();
		}
	}

	@Before
	public void freshProcess() {
		// Statics live on from test to test in one run; a new process starts without them.
		MainActivity.myapp = null;
		MainActivity.isLoad_xiaomiAd = false;
	}

	public static void idle() {
		// Runs every task waiting on the main looper, such as MimoSdk and AdWorkerFactory answers
		// and work posted with runOnUiThread from other threads; without it those never run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static long logCount(String tag, String text) {
		// Substring match, so "load" also counts "loadAndShow" and "AD_INTERSTITIAL load
		// local_interstitial_id".
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
	}

	@Test
	public void appStartInitsUmengAndTheSdkBeforeTheEngineThenSetsUpAdsOnce() {
		assertSame(RuntimeEnvironment.getApplication(), AdApplication.myAdAPP);
		assertTrue(UMConfigure.getInitStatus());
		assertEquals("local_umeng_appkey", UMConfigure.sAppkey);
		assertEquals("local", UMConfigure.sChannel);

		// MimoSdk.init logs at once, but its answer that sets isLoad_xiaomiAd waits on the main
		// looper.
		assertEquals(1, logCount("MimoStub", "init local_app_id local_app_key local_app_token"));
		idle(); // the SDK answers before MainActivity exists
		assertTrue(MainActivity.isLoad_xiaomiAd);

		start();
		// With the flag already set at start, the test expects the activity to clear it and load
		// one interstitial and one reward video.
		assertFalse(MainActivity.isLoad_xiaomiAd);
		assertEquals(1, logCount("MimoStub", "AD_INTERSTITIAL load local_interstitial_id"));
		assertEquals(1, logCount("MimoStub", "AD_REWARDED_VIDEO load local_video_id"));
	}

	@Test
	public void sdkReadyAfterTheEngineSetsUpAdsOnce() {
		// Here the first idle comes after the activity exists, so the SDK answer finds
		// MainActivity.myapp set; the outcome is expected to match the other order.
		MainActivity activity = start();
		assertSame(activity, MainActivity.myapp);
		assertFalse(MainActivity.isLoad_xiaomiAd);
		assertEquals(1, logCount("MimoStub", "AD_INTERSTITIAL load"));
		assertEquals(1, logCount("MimoStub", "AD_REWARDED_VIDEO load"));
		assertNotNull(activity.findViewById(com.xnhd.apk.R.id.container));
	}

	@Test
	@Config(application = NoAppIdApplication.class)
	public void emptyAppIdSetsUpNoAds() {
		// Idling first delivers onSdkInitFailed before the activity starts; no ad request of any
		// kind and no banner container are then expected.
		idle();
		assertFalse(MainActivity.isLoad_xiaomiAd);
		MainActivity activity = start();
		assertEquals(0, logCount("MimoStub", "load"));
		assertNull(activity.findViewById(com.xnhd.apk.R.id.container));
	}

	@Test
	public void mainScreenShowsTheEngineFullScreenUnderTheSplash() {
		MainActivity activity = start();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(activity, JSBridge.mMainActivity);
		assertTrue(MainActivity.mSplashDialog.isShowing());
		View engineView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// GameEngine gives its view a black background, so this shows the first content child is
		// the engine's view.
		assertEquals(Color.BLACK, ((ColorDrawable) engineView.getBackground()).getColor());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
		assertEquals(1, logCount("LayaStub", "init 3"));
		assertEquals(1, logCount("LayaStub", "runtime proxy demo.RuntimeProxy"));
	}

	@Test
	public void grantedPhoneStateIsNotRequestedAgain() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertNull(shadowOf(start()).getLastRequestedPermission());
	}

	@Test
	public void gameHidesTheSplashFromItsOwnThread() throws InterruptedException {
		start();
		// hideSplash only posts the dismiss, so the splash stays up after the thread ends until
		// the main looper idles.
		Thread engine = new Thread(JSBridge::hideSplash);
		engine.start();
		engine.join();
		assertTrue(MainActivity.mSplashDialog.isShowing());
		idle();
		assertFalse(MainActivity.mSplashDialog.isShowing());
	}

	static long timesShown(Dialog dialog) {
		// ShadowDialog records a dialog once per show, so counting this instance gives how often
		// it was shown.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d == dialog).count();
	}

	@Test
	public void backAndGameBackShowOneExitDialogAndCancelLetsItShowAgain() throws InterruptedException {
		MainActivity activity = start();
		// Two back presses and one PressBack from another thread, delivered by the idle, are
		// expected to show the dialog only once while it is up.
		activity.onBackPressed();
		Thread engine = new Thread(JSBridge::PressBack);
		engine.start();
		engine.join();
		idle();
		activity.onBackPressed();
		assertTrue(activity.alertDialog.isShowing());
		assertEquals(1, timesShown(activity.alertDialog));

		// Cancel only dismisses; the activity keeps running and the next back press shows the same
		// instance again.
		activity.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.alertDialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.alertDialog.isShowing());
		assertEquals(2, timesShown(activity.alertDialog));
	}

	@Test
	public void confirmingExitFinishesAndKillsTheProcess() {
		MainActivity activity = start();
		activity.onBackPressed();
		activity.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void returnFromNetworkSettingsOnlineStartsTheEngine() {
		MainActivity activity = start();
		// Robolectric's default network is connected, so the engine is initialised again; the
		// count of 2 includes the one from start.
		activity.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_OK, null);
		assertEquals(2, logCount("LayaStub", "init 3"));
		assertEquals(1, logCount("0", "不许要自己管理update"));
		assertFalse(activity.isFinishing());
	}

	static AlertDialog returnOffline(MainActivity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_OK, null);
		// The count stays at start's 1: offline, the engine is not restarted and a prompt is shown
		// instead.
		assertEquals(1, logCount("LayaStub", "init 3"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		return prompt;
	}

	@Test
	public void offlineYesOpensWirelessSettingsForAResult() {
		MainActivity activity = start();
		AlertDialog prompt = returnOffline(activity);
		// Empties the queue of activities started for a result, so the next read is the one the
		// Yes button starts.
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// the permission request
		}
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, opened.intent.getAction());
		assertEquals(MainActivity.AR_CHECK_UPDATE, opened.requestCode);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void offlineNoFinishes() {
		MainActivity activity = start();
		returnOffline(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	static Integer checkUpdate(MainActivity activity, String configIni) {
		// config is one shared instance and init clears it first, so each call replaces every
		// setting; m_bCheckNetwork is false only for CheckNetwork=0, true when the key is absent.
		config.GetInstance().init(new ByteArrayInputStream(configIni.getBytes(StandardCharsets.UTF_8)));
		// The array lets the lambda store the answer; null means no answer came before
		// checkApkUpdate returned.
		Integer[] answer = new Integer[1];
		activity.checkApkUpdate(activity, value -> answer[0] = value);
		return answer[0];
	}

	@Test
	public void networkCheckTurnedOffCountsAsOnlineAndOtherUpdateHandlingAsksTheUpdater() {
		MainActivity activity = start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(Integer.valueOf(MainActivity.AR_CHECK_UPDATE), checkUpdate(activity, "CheckNetwork=0\nIsHandleUpdateAPK=0\n"));
		// Without CheckNetwork the check runs, finds no network and the callback is not called.
		assertNull(checkUpdate(activity, "IsHandleUpdateAPK=0\n"));

		shadowOf(cm).setActiveNetworkInfo(online);
		// AutoUpdateAPK calls back with 1 at once, so the answer is there synchronously.
		assertEquals(Integer.valueOf(1), checkUpdate(activity, "IsHandleUpdateAPK=1\n"));
		assertEquals(1, logCount("", ">>>>>>>>>>>>>>>>>>"));
	}

	@Test
	public void gameReportsItsScriptErrorsToUmeng() {
		start();
		JSBridge.reportJSError("TypeError: x is undefined");
		assertEquals("TypeError: x is undefined", UMCrash.lastCustomLog);
	}

	@Test
	public void pauseResumeAndDestroyReachTheEngine() {
		// setup() already resumes once, so one more resume gives two onResume lines.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		controller.pause().resume().destroy();
		assertEquals(1, logCount("LayaStub", "onPause"));
		assertEquals(2, logCount("LayaStub", "onResume"));
		assertEquals(1, logCount("LayaStub", "onDestory"));
	}
}
