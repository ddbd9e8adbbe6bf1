/*
 * onEvent passes MobclickAgent whichever activity setActivityMain stored last, null before the
 * first call.
 */
package com.alvelor.impt;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends analytics events for the game's activity.
 */
public class UMengAgent {
	private static Activity sActivity = null;

	public static void setActivityMain(Activity activity) {
		sActivity = activity;
	}

	public static void onEvent(String strEvent) {
		MobclickAgent.onEvent(sActivity, strEvent);
	}
}
