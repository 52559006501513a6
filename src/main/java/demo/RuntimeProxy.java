package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The runtime proxy handed to the engine in MainActivity.initEngine.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {

	/**
	 * The activity argument is not kept.
	 */
	public RuntimeProxy(Activity activity) {
	}
}
