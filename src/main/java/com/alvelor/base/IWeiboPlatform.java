package com.alvelor.base;

import android.app.Activity;

/**
 * A weibo share platform made by WeiboPlatformFactory from the name WeiboMgr is given.
 */
public interface IWeiboPlatform {
	/**
	 * The platform's SDK is set up against this activity.
	 */
	public void initWeiboSdk(Activity aActivity);

	public int enter(int nCode, String strShareContent);
}
