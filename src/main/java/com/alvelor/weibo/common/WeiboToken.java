package com.alvelor.weibo.common;

/**
 * An OAuth 2 access token. The token flow signs nothing, so the secret is not kept.
 */
public class WeiboToken {
	private String mToken = "";
	private String mExpiresIn = "";

	public WeiboToken(String token, String secret) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * Seconds the token lives, as the redirect gave them (null when it gave none).
	 */
	public void setExpiresIn(String expiresIn) {
		mExpiresIn = expiresIn;
	}
}
