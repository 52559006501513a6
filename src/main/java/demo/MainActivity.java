/*
 * Hosts a LayaAir game engine view full screen and bridges it to the Mimo ad SDK and Umeng
 * analytics. onCreate shows a splash, records screen width and density, reads ad position ids from
 * the activity's meta-data and starts the engine. Ad workers are built only once both the engine
 * is up (isLoad) and the SDK has reported success (isLoad_xiaomiAd), by whichever of the two paths
 * happens last. Public show and hide methods, reached through the static myapp reference, post
 * shared Runnables to the UI thread. Ad callbacks report readiness and completion to AdManager,
 * and back presses go through a single exit dialog guarded by readyExit.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.FloatAd;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.ad.common.pojo.AdType;
import com.xnhd.apk.R;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import xnhdAPI.AdManager;

public class MainActivity extends Activity {
	public final static int AR_CHECK_UPDATE = 1;

	private IPlugin mPlugin = null;
	private IPluginRuntimeProxy mProxy = null;

	boolean isLoad = false;
	boolean isExit = false;

	String TAG = "GameLog";
	public static SplashDialog mSplashDialog;

	/**
	 * Static handle to the current instance, set in onCreate; AdApplication's SDK callback and
	 * every show/hide method go through it, so it is null until the activity is first created.
	 */
	public static MainActivity myapp;
    /**
     * Set by AdApplication when the ad SDK reports success and cleared once initXiaomiAd has built
     * the workers; together with isLoad it decides which path performs ad setup.
     */
    public static boolean isLoad_xiaomiAd;

    IRewardVideoAdWorker mPortraitVideoAdWorker;

    /**
     * Filled from activity meta-data in onCreate; they stay empty if the lookup fails, and the
     * video ad is only shown when its id is non-empty.
     */
    private static String VIDEO_POSITION_ID ="";
    private static String INTERSTITIAL_POSITION_ID ="";
    private static String BANNER_POSITION_ID ="";
	private static String FLOAT_POSITION_ID ="";

    /**
     * Captured in onCreate and used only to size the banner container.
     */
    private static float screenDensity;
    private static int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Both static references are set first so that callbacks arriving during the rest of setup
		// can reach this activity.
		myapp = this;
		JSBridge.mMainActivity = this;

		mSplashDialog  = new SplashDialog(this);
		mSplashDialog.showSplash();

		// Full display width in pixels, used as the banner width.
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(size);
		screenWidth = size.x;

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenDensity = metrics.density;

		try {
			ActivityInfo appInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			BANNER_POSITION_ID = appInfo.metaData.getString("banner");
			INTERSTITIAL_POSITION_ID = appInfo.metaData.getString("interstitial");
			FLOAT_POSITION_ID = appInfo.metaData.getString("float");
			VIDEO_POSITION_ID = appInfo.metaData.getString("video");
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Runs after the position ids are read, so any ad workers built from here see the
		// meta-data values.
		xiaomiGameInit();

    }

    /**
     * Requests READ_PHONE_STATE on API 23 and up without waiting for the answer, then starts the
     * engine; ads are built here only if the SDK already finished, otherwise onSdkInitSuccess
     * builds them later.
     */
    public void xiaomiGameInit(){
        //VERSION.SDK_INT的值是API Level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        0);
            }
        }

        initEngine();

		if (isLoad_xiaomiAd)
			initXiaomiAd();
    }

	/**
	 * 加载飞翔广告
	 */
	public void initXiaomiAd(){
		// Does nothing until initEngine has set isLoad, so an early SDK success leaves
		// isLoad_xiaomiAd set for xiaomiGameInit to pick up; clearing the flag afterwards keeps a
		// later xiaomiGameInit call from building a second set of workers.
		if (isLoad) {
			initXiaomiBannerAd();
			initXiaomiInterstitialAd();
			initXiaomiFloatAd();
			initXiaomiVideoAd();
			isLoad_xiaomiAd = false;
		}
	}

    /**
     * Creates the runtime proxy and engine, applies options that must precede game_plugin_init,
     * makes the engine view the activity content, then marks isLoad and builds the exit dialog.
     * Calling it again replaces the plugin and the content view.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);

        // 创建游戏引擎对象
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        // 注意：在游戏引擎初始化之前，下面设置引擎参数，设置背景图片，与游戏相关的参数
        mPlugin.game_plugin_set_option("localize", "true");
        mPlugin.game_plugin_set_option("gameUrl", "http://stand.alone.version/index.html"); // 先默认给值

        // 游戏引擎初初始化
        mPlugin.game_plugin_init(3);

        // 将游戏引擎的视图设置到Activity中
        setContentView(mPlugin.game_plugin_get_view());

        // isLoad gates the engine forwarding in onPause, onResume and onDestroy as well as ad
        // setup in initXiaomiAd.
        isLoad = true;

		initExitDialog();
    }

    /**
     * Returns true without checking when the config disables network checks; otherwise it requires
     * an active network that is both available and connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork)
            return true;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connManager.getActiveNetworkInfo()
                || !connManager.getActiveNetworkInfo().isAvailable()
                || !connManager.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Offers to open wireless settings, started for result with p_nType as the request code so
     * onActivityResult can repeat the check on return; declining finishes the activity.
     */
    public void settingNetwork(Context context, int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = null;
                    // Levels above 10 use the settings action; older ones name the wireless
                    // settings component directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * 检测APK版本升级
     */
    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {

        // Three outcomes: no network opens the settings prompt; an IsHandleUpdateAPK value other
        // than "0" (the default) runs AutoUpdateAPK and forwards its result; otherwise the
        // callback receives AR_CHECK_UPDATE directly.
        if (isOpenNetwork(context)) {
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
            	Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
						Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            }
            else{
            	Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
            	callback.onReceiveValue(AR_CHECK_UPDATE);
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    /**
     * Loads config.ini from the assets folder into the config singleton before checking, because
     * isOpenNetwork and the update flag both read that singleton.
     */
    public void checkApkUpdate(Context context) {
        InputStream inputStream = getClass().getResourceAsStream("/assets/"
                + "config.ini");
        config.GetInstance().init(inputStream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // value is unboxed for the comparison, so only the integer 1 starts the engine and
                // any other result finishes the activity.
                if (value == AR_CHECK_UPDATE) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code AR_CHECK_UPDATE, used by settingNetwork, is handled; returning from
        // the settings screen repeats the whole update check.
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Engine calls are skipped until initEngine has created mPlugin, while analytics pause and
        // resume always run.
        if (isLoad)
            mPlugin.game_plugin_onPause();

		MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad)
            mPlugin.game_plugin_onResume();

		MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isLoad)
            mPlugin.game_plugin_onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
                return super.onKeyDown(keyCode, event);

    }
    
    //正在准备退出
    boolean readyExit = false;
    /**
     * readyExit ensures the dialog is shown once until the user picks Cancel, which resets the
     * flag; onBackPressed applies the same guard.
     */
    Runnable PressBackThread = new Runnable() {
    	public void run(){
    		if (!readyExit){
    			readyExit = true;
    			alertDialog.show();
    		}
    	}
    };
    /**
     * Lets callers off the UI thread request the exit dialog by posting to the UI thread.
     */
    public void PressBack(){
		myapp.runOnUiThread(PressBackThread);
    }

	@Override
	public void onBackPressed() {
		// alertDialog is created in initEngine, so it exists only after the engine has started.
		if (!readyExit){
			readyExit = true;
			alertDialog.show();
		}
	}


    AlertDialog alertDialog;
	private void initExitDialog(){

		// Not cancelable, so back and outside touches cannot close it; only Cancel resets
		// readyExit, and OK exits.
		alertDialog = new AlertDialog.Builder(this).setCancelable(false)
				.setTitle("退出游戏").setMessage("确定退出吗？退出后我将放飞自己，不在手机内存中留下任何云彩！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitMyself();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						readyExit = false;
						dialog.dismiss();
					}
				}).create();

	}

    //退出App
    public void exitMyself(){
        // Finishes the activity and then ends the whole process through the application object.
        finish();
        AdApplication.myAdAPP.killMyself();
    }

    ViewGroup viewXiaomiBannerAD;
    IAdWorker xiaomiBannerAd;
	/**
	 * Toggles between reveal and reload: a container hidden by xiaomiHideThread (GONE) is made
	 * visible again without a new request, while a visible container triggers loadAndShow for a
	 * fresh ad.
	 */
	Runnable showXiaomiBannerThread = new Runnable() {
		@Override
		public void run() {
			try {
				if (viewXiaomiBannerAD.getVisibility() == View.GONE) {
					viewXiaomiBannerAD.setVisibility(View.VISIBLE);
				}
				else {
					xiaomiBannerAd.loadAndShow(BANNER_POSITION_ID);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public void showXiaomiBannerAD(){
		myapp.runOnUiThread(showXiaomiBannerThread);
	}

    /**
     * Adds a bottom-anchored overlay above the engine view, full screen width, and binds the
     * banner worker to its container; no ad is requested until showXiaomiBannerAD runs.
     */
    public void initXiaomiBannerAd(){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bannerLayout = inflater.inflate(R.layout.webview_layout, null);
		// 66dp in pixels: the product is cast to int, so density 2.75 gives 181 pixels.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, (int)(screenDensity *66));
		layoutParams.gravity = Gravity.BOTTOM;
		addContentView(bannerLayout, layoutParams);

		viewXiaomiBannerAD = bannerLayout.findViewById(R.id.container);

		try {
			// 实例化Banner广告IAdWorker
			xiaomiBannerAd = AdWorkerFactory.getAdWorker(this, viewXiaomiBannerAD, new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Log.e(TAG, "XiaomiBanner onAdPresent");
                    }
                    @Override
                    public void onAdClick() {
                        Log.e(TAG, "XiaomiBanner onAdClick");
                    }
                    @Override
                    public void onAdDismissed() {
                    }
                    @Override
                    public void onAdFailed(String message) {
                        Log.e(TAG, "XiaomiBanner onAdFailed: " + message);
                    }
                    @Override
                    public void onAdLoaded(int size) {
                        Log.e(TAG, "XiaomiBanner onAdLoad: ");
                    }
                    @Override
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_BANNER);
		}catch(Exception e){
			e.printStackTrace();
		}
    }

	/**
	 * 隐藏飞翔banner广告
	 */
	Runnable xiaomiHideThread = new Runnable() {
		@Override
		public void run() {
			try {
				// The null check covers calls made before initXiaomiBannerAd created the
				// container; AdManager is told the banner is hidden only when a container existed.
				if (viewXiaomiBannerAD != null) {
					viewXiaomiBannerAD.setVisibility(View.GONE);
					AdManager.setBannerAdShow(false);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	public void hideXiaomiBanner(){
		myapp.runOnUiThread(xiaomiHideThread);
	}

    IAdWorker xiaomiInterstitialIAdWorker;
    /**
     * show is called without a readiness check here; readiness is tracked in AdManager through
     * setInterstitialShow from the load callbacks.
     */
    Runnable xiaomiInterstitialThread = new Runnable() {
        @Override
        public void run() {
            try {
                xiaomiInterstitialIAdWorker.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public void showXiaomiInterstitialAD(){
        myapp.runOnUiThread(xiaomiInterstitialThread);
    }


	public void initXiaomiInterstitialAd(){

		try {
			// Uses the window's decor view as the ad container rather than the banner layout.
			xiaomiInterstitialIAdWorker = AdWorkerFactory.getAdWorker(
                    this, (ViewGroup) getWindow().getDecorView(), new MimoAdListener() {
                        @Override
                        public void onAdPresent() {
                            Log.e(TAG, "XiaomiInterstitial onAdPresent");
                        }
						@Override
						public void onAdClick() {
							Log.e(TAG, "XiaomiInterstitial onAdClick");

						}
						@Override
						public void onAdDismissed() {
							// Reloading on dismissal keeps one interstitial prepared for the next
							// show call.
							loadXiaomiInterstitialAd();
							Log.e(TAG, "XiaomiInterstitial onAdDismissed");
						}
						@Override
						public void onAdFailed(String message) {
							Log.e(TAG, "XiaomiInterstitial onAdFailed: " + message);
							AdManager.setInterstitialShow(false);
						}
						@Override
						public void onAdLoaded(int size) {
							Log.e(TAG, "XiaomiInterstitial adloaded");
							AdManager.setInterstitialShow(true);
						}
						@Override
						public void onStimulateSuccess() {
						}
					}, AdType.AD_INTERSTITIAL);
        }catch(Exception e){
			e.printStackTrace();
        }

		// The first load is issued right after creation; later loads follow each dismissal.
		loadXiaomiInterstitialAd();
	}

	public void loadXiaomiInterstitialAd(){
        try{
            xiaomiInterstitialIAdWorker.load(INTERSTITIAL_POSITION_ID);
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	IAdWorker xiaomiFloatADIAdWorker;
	Runnable xiaomiFloatADThread = new Runnable() {
		@Override
		public void run() {
			try {
				xiaomiFloatADIAdWorker.loadAndShow(FLOAT_POSITION_ID);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	public void showFloatAD(int p_nGravity1, int p_nGravity2) {
		// Gravity is fixed to left and vertically centered before the load-and-show is posted.
		FloatAd.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		myapp.runOnUiThread(xiaomiFloatADThread);
	}

	/**
	 * 初始化飞翔浮动窗广告
	 */
	public void initXiaomiFloatAd(){
		try {
			xiaomiFloatADIAdWorker = AdWorkerFactory.getAdWorker(
				this, (ViewGroup) getWindow().getDecorView(), new MimoAdListener() {
				@Override
				public void onAdPresent() {
					Log.e(TAG, "XiaomiFloatAd onAdPresent");
				}
				@Override
				public void onAdClick() {
					Log.e(TAG, "XiaomiFloatAd onAdClick");
				}
				@Override
				public void onAdDismissed() {
					// Dismissal marks the float ad as showable again in AdManager.
					AdManager.setFloatShow(true);
					Log.e(TAG, "XiaomiFloatAd onAdDismissed");
				}
				@Override
				public void onAdFailed(String message) {
					Log.e(TAG, "XiaomiFloatAd onAdFailed: " + message);
				}
				@Override
				public void onAdLoaded(int size) {
					Log.e(TAG, "XiaomiFloatAd onAdLoad: ");
				}
				@Override
				public void onStimulateSuccess() {
				}
			}, AdType.AD_FLOAT_AD);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//发现js错误，上传到友盟
	public void reportJSError(String error){
		// Forwards the error text to Umeng as a custom error report.
		MobclickAgent.reportError(this, error);
	}

	private void initXiaomiVideoAd() {

		try {
			// Uses the application context and the position id read in onCreate; the worker is
			// created even with an empty id, but videoThread will not show it.
			mPortraitVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(
					getApplicationContext(),VIDEO_POSITION_ID , AdType.AD_REWARDED_VIDEO);
			mPortraitVideoAdWorker.setListener(new MimoRewardVideoListener() {

				@Override
				public void onAdPresent() {
					Log.e(TAG, "XiaomiVideoAd onAdPresent");
				}

				@Override
				public void onAdClick() {
					Log.e(TAG, "XiaomiVideoAd onAdClick");

				}

				@Override
				public void onAdDismissed() {
					Log.e(TAG, "XiaomiVideoAd onAdDismissed");
					// Reloads at once so the next show has an ad, then lets AdManager act on the
					// finished playback.
					loadVideoAd();
					AdManager.CheckVideoComplete();
				}

				@Override
				public void onAdFailed(String s) {
					AdManager.setVideoShow(false);
					Log.e(TAG, "XiaomiVideoAd onAdFailed: " + s);
				}

				@Override
				public void onAdLoaded(int i) {
					AdManager.setVideoShow(true);
					Log.e(TAG, "XiaomiVideoAd onAdLoaded: " + i);
				}

				@Override
				public void onStimulateSuccess() {

				}

				@Override
				public void onVideoStart() {
					// Clears AdManager's video-ready flag while this ad plays; the reload started
					// in onAdDismissed sets it back through onAdLoaded.
					AdManager.setVideoShow(false);
					Log.e(TAG, "XiaomiVideoAd onVideoStart");
				}

				@Override
				public void onVideoPause() {
					Log.e(TAG, "XiaomiVideoAd onVideoPause");
				}

				@Override
				public void onVideoComplete() {
					// Playback completion is reported to AdManager separately from dismissal.
					AdManager.VideoComplete();
					Log.e(TAG, "XiaomiVideoAd onVideoComplete");
				}
			});

			loadVideoAd();
		}catch(Exception e){
			Log.e(TAG, "Xiaomi Video Ad Worker e : ", e);
		}
	}

	private void loadVideoAd() {

		try {
			// Any exception from load, including one from a worker that was never created, is
			// logged and swallowed.
			mPortraitVideoAdWorker.load();
		} catch (Exception e) {
			Log.e(TAG, "Xiaomi loadVideoAd e : ", e);
		}
	}

	Runnable videoThread = new Runnable() {
		@Override
		public void run() {
			try {
				//仅在广告已就绪且配置了广告位时展示
				if (mPortraitVideoAdWorker.isReady()&&VIDEO_POSITION_ID.length()>0) {
					mPortraitVideoAdWorker.show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Callable from engine threads because the readiness check and show run on the UI thread.
	 */
	public void showVideoAD(){
		myapp.runOnUiThread(videoThread);
	}

}
