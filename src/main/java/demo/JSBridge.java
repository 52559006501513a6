package demo;

/**
 * The class the game calls by name, from the engine's thread; each call reaches the activity
 * through mMainActivity, which MainActivity sets.
 */
public class JSBridge {
	/**
	 * Null until MainActivity sets it; any call here before then throws NullPointerException.
	 */
	public static MainActivity mMainActivity;

	public static void hideSplash() {
		// Called from the engine's thread; this only queues the dismissal, which runs on the UI
		// thread's next turn.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.mSplashDialog.dismiss();
			}
		});
	}

	public static void PressBack() {
		mMainActivity.PressBack();
	}

	public static void reportJSError(String error) {
		mMainActivity.reportJSError(error);
	}
}
