package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app as Android does (AdApplication, then MainActivity through its
 * lifecycle), does the game's part once and prints what is on screen.
 * Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		// Sends the app's Android log output to the console so the run shows it.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what the start queued on the main looper, such as the ad SDK's answers, before
		// anything is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Splash showing: " + MainActivity.mSplashDialog.isShowing());

		JSBridge.hideSplash();
		// hideSplash only queues the dismissal; idling runs it before the splash is checked again.
		shadowOf(Looper.getMainLooper()).idle();

		// The engine's view is the first child of the content frame.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("Content view: " + content.getClass().getName() + " " + content.getWidth() + "x"
				+ content.getHeight() + ", colour " + Integer.toHexString(
				((android.graphics.drawable.ColorDrawable) content.getBackground()).getColor()));
		System.out.println("Splash showing after JSBridge.hideSplash(): " + MainActivity.mSplashDialog.isShowing());
		// Null when no ads were set up, as with an empty app id.
		View banner = activity.findViewById(com.xnhd.apk.R.id.container);
		System.out.println("Banner container: " + (banner == null ? "none" : banner.getWidth() + "x"
				+ banner.getHeight() + (banner.getVisibility() == View.VISIBLE ? ", visible" : ", hidden")));
	}
}
