/*
 * Sets up the process at startup: it reads analytics and ad-SDK credentials from the application's
 * manifest meta-data, initializes Umeng analytics, then initializes the Mimo ad SDK. On SDK
 * success it hands off to MainActivity to build the ad units. The static myAdAPP reference lets
 * MainActivity reach killMyself when exiting.
 */
package demo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.umeng.commonsdk.UMConfigure;

public class AdApplication extends Application{

	public static AdApplication myAdAPP;

	private static String APP_KEY = "fake_app_key";
	private static String APP_TOKEN = "fake_app_token";
	private static String APP_ID="";


	@Override
	public void onCreate() {
		super.onCreate();

		try {
			myAdAPP = this;
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			UMConfigure.init(this, appInfo.metaData.getString("umeng1"), appInfo.metaData.getString("umengChannel"), UMConfigure.DEVICE_TYPE_PHONE, null);
			// substring(1) drops the first character of the stored meta-data value, so an entry
			// such as "x123" becomes "123"; the same applies to aaid, while ccto is used as
			// stored.
			APP_KEY = appInfo.metaData.getString("bbke").substring(1);
			APP_ID = appInfo.metaData.getString("aaid").substring(1);
			APP_TOKEN = appInfo.metaData.getString("ccto");
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Runs after the try block even when the package lookup fails, in which case the static
		// defaults are passed instead.
		MimoSdk.init(this, APP_ID, APP_KEY, APP_TOKEN, new IMimoSdkListener() {
			@Override
			public void onSdkInitSuccess() {
				// Sets the flag before calling initXiaomiAd, so if the game engine is not loaded
				// yet (or MainActivity is not created yet), MainActivity.xiaomiGameInit can still
				// start the ads later.
				MainActivity.isLoad_xiaomiAd = true;
				if (MainActivity.myapp != null)
					MainActivity.myapp.initXiaomiAd();
			}

			@Override
			public void onSdkInitFailed() {

			}

		});
	}

	public void killMyself(){
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
