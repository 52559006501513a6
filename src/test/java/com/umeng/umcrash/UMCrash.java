package com.umeng.umcrash;

/**
 * Test stand-in for Umeng's optional crash module: MobclickAgent.reportError hands the text to
 * this class when it is on the classpath. It keeps the last text so a test can read it.
 */
public class UMCrash {
	public static String lastCustomLog;

	public static void generateCustomLog(String log, String type) {
		// The type is ignored, and each call replaces the text kept before.
		lastCustomLog = log;
	}
}
