package com.alvelor.weibo.common;

/**
 * A page of the authorize dialog that failed to load.
 */
public class WeiboDialogError extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The message is the description, error code and failing URL, as Weibo.authorize builds it.
	 */
	public WeiboDialogError(String message) {
		super(message);
	}
}
