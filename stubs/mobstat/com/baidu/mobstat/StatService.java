package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics service's client, which cannot be had here. It keeps the calls that
 * BaseActivity makes and sends nothing anywhere.
 */
public class StatService {

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setDebugOn(boolean debugOn) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
