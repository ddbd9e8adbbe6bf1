package com.alvelor.weibo.common;

/**
 * An error from the server: the message is the answer's body (or the redirect's error value),
 * the status its HTTP status.
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 when the exception is made without a status, as for a redirect's error value.
	 */
	private int mStatusCode = -1;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, int statusCode) {
		super(message);
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
