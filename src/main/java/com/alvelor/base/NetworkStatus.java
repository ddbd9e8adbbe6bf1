/*
 * Asks ConnectivityManager for the active network on every call and reduces it to one of three
 * kinds whose numbers native code receives; nothing is cached between calls.
 */
package com.alvelor.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is connected through.
 */
public class NetworkStatus {
	public enum EYNetType {
		EY_NONE(0), EY_WIFI(1), EY_MOBILE(2);

		private final int mValue;

		EYNetType(int nValue) {
			mValue = nValue;
		}

		/**
		 * The number native code receives for this type.
		 */
		public int value() {
			return mValue;
		}
	}

	private Context mContext = null;

	public NetworkStatus(Context context) {
		mContext = context;
	}

	public EYNetType getNetworkStatus() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as EY_NONE.
		if (info == null || !info.isConnected()) {
			return EYNetType.EY_NONE;
		}
		// Every other connected type, not only cellular, is reported as EY_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? EYNetType.EY_WIFI : EYNetType.EY_MOBILE;
	}
}
