package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.xnhd.apk.R;

/**
 * Full-screen splash shown over the engine view until the game has loaded and calls
 * JSBridge.hideSplash().
 */
public class SplashDialog extends Dialog {

	public SplashDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View splash = new View(context);
		// A plain view in the splash colour, with no image.
		splash.setBackgroundResource(R.color.splash_background);
		setContentView(splash);
		// Back cannot close it; it stays until dismissed, as through JSBridge.hideSplash.
		setCancelable(false);
	}

	public void showSplash() {
		show();
	}
}
