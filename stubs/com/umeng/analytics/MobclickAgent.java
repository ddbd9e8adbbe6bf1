/*
 * Stand-in for UMeng analytics, which cannot be had here: each call is printed, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
		System.out.println("MobclickAgent.updateOnlineConfig()");
	}

	public static void onError(Context context) {
		System.out.println("MobclickAgent.onError()");
	}

	public static void onResume(Context context) {
		System.out.println("MobclickAgent.onResume()");
	}

	public static void onPause(Context context) {
		System.out.println("MobclickAgent.onPause()");
	}

	public static void onEvent(Context context, String strEvent) {
		System.out.println("MobclickAgent.onEvent(" + strEvent + ")");
	}
}
