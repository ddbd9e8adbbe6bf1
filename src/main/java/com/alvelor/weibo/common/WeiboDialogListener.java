package com.alvelor.weibo.common;

import android.os.Bundle;

/**
 * Told how the authorize dialog of Weibo.authorize ended.
 */
public interface WeiboDialogListener {
	/**
	 * The values of the redirect URL's query and fragment (access_token, expires_in, openid, ...).
	 */
	public void onComplete(Bundle values);

	/** The page could not be loaded. */
	public void onError(WeiboDialogError e);

	/** The user closed the dialog. */
	public void onCancel();

	/** The redirect carried an error value. */
	public void onWeiboException(WeiboException e);
}
