/*
 * Stand-in for the 360 SDK's user, which cannot be had here: the signed-in account as the
 * Matrix stand-in's answer gives it.
 */
package com.qihoo.gamecenter.sdk.demosp.utils;

import org.json.JSONObject;

public class QihooUserInfo {
	private String mId;
	private String mName;
	private String mNick;

	public QihooUserInfo(JSONObject user) {
		mId = user.optString("id");
		mName = user.optString("name");
		mNick = user.optString("nick");
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getNick() {
		return mNick;
	}

	public boolean isValid() {
		return mId.length() > 0;
	}
}
