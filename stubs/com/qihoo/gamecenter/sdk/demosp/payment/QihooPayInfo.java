/*
 * Stand-in for the 360 SDK's pay order, which cannot be had here: the values a pay request
 * carries.
 */
package com.qihoo.gamecenter.sdk.demosp.payment;

import android.content.Intent;

/**
 * Stores each pay value as a string extra under a fixed key in a private Intent; putInto copies
 * these onto a request.
 */
public class QihooPayInfo {
	private Intent mValues = new Intent();

	public void setQihooUserId(String value) {
		mValues.putExtra("qihoo_user_id", value);
	}

	public void setAccessToken(String value) {
		mValues.putExtra("access_token", value);
	}

	public void setMoneyAmount(String value) {
		mValues.putExtra("amount", value);
	}

	public void setExchangeRate(String value) {
		mValues.putExtra("rate", value);
	}

	public void setProductName(String value) {
		mValues.putExtra("product_name", value);
	}

	public void setProductId(String value) {
		mValues.putExtra("product_id", value);
	}

	public void setNotifyUri(String value) {
		mValues.putExtra("notify_uri", value);
	}

	public void setAppName(String value) {
		mValues.putExtra("app_name", value);
	}

	public void setAppUserName(String value) {
		mValues.putExtra("app_user_name", value);
	}

	public void setAppUserId(String value) {
		mValues.putExtra("app_user_id", value);
	}

	public void setAppExt1(String value) {
		mValues.putExtra("app_ext1", value);
	}

	public void setAppOrderId(String value) {
		mValues.putExtra("app_order_id", value);
	}

	/**
	 * Adds every value set here to the pay request.
	 */
	public void putInto(Intent request) {
		request.putExtras(mValues);
	}
}
