package com.qihoo.gamecenter.sdk.demosp;

import android.content.Intent;

import com.alvelor.base.ISdkPlatform;
import com.qihoo.gamecenter.sdk.demosp.payment.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the game's requests to the 360 SDK and its answers to the callbacks a platform overrides.
 */
public abstract class SdkUserBase extends ISdkPlatform {
	/**
	 * Set only by a successful login or account switch, so it keeps the last good token when a
	 * later attempt fails.
	 */
	protected String mAccessToken = null;

	protected abstract QihooPayInfo getQihooPayInfo(boolean isFixed);

	public abstract void onGotUserInfo(QihooUserInfo qihooUserInfo);

	public abstract void onGotPayBack(String strData);

	public abstract void onExitBack(String strData);

	public abstract void onGotError(int errCode);

	/**
	 * Every request names the SDK function; "screen_orientation" holds a boolean that is true for
	 * landscape.
	 */
	private Intent getRequest(String strFunction, boolean isLandScape) {
		Intent intent = new Intent();
		intent.putExtra("function", strFunction);
		intent.putExtra("screen_orientation", isLandScape);
		return intent;
	}

	/**
	 * A failed call (a null answer) goes to onGotError; any other answer to the given callback.
	 */
	private abstract class Answer implements Matrix.Callback {
		@Override
		public void onFinished(String strData) {
			if (strData == null) {
				// -1 stands for a call that returned no answer.
				onGotError(-1);
			} else {
				onAnswer(strData);
			}
		}

		protected abstract void onAnswer(String strData);
	}

	/**
	 * The access token and the user come from a successful answer; an error or a cancelled
	 * sign-in gives onGotUserInfo(null).
	 */
	private Answer mLoginAnswer = new Answer() {
		@Override
		protected void onAnswer(String strData) {
			QihooUserInfo userInfo = null;
			try {
				JSONObject jsonData = new JSONObject(strData);
				// A missing error_code, content or user throws JSONException and gives
				// onGotUserInfo(null). When only "user" is missing, the token has already been
				// replaced.
				if (jsonData.getInt("error_code") == 0) {
					JSONObject content = jsonData.getJSONObject("content");
					mAccessToken = content.getString("access_token");
					userInfo = new QihooUserInfo(content.getJSONObject("user"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			onGotUserInfo(userInfo);
		}
	};

	protected void doSdkLogin(boolean isLandScape) {
		// Login and account switch share one callback, so both update the token and the user the
		// same way.
		Matrix.execute(sContext, getRequest("login", isLandScape), mLoginAnswer);
	}

	protected void doSdkSwitchAccount(boolean isLandScape) {
		Matrix.execute(sContext, getRequest("switch_account", isLandScape), mLoginAnswer);
	}

	protected void doSdkPay(QihooUserInfo usrinfo, boolean isLandScape, boolean isFixed) {
		Intent intent = getRequest("pay", isLandScape);
		// The pay info's extras go onto the request before it is sent, so getQihooPayInfo must not
		// return null.
		getQihooPayInfo(isFixed).putInto(intent);
		Matrix.execute(sContext, intent, new Answer() {
			@Override
			protected void onAnswer(String strData) {
				onGotPayBack(strData);
			}
		});
	}

	protected void doSdkQuit(boolean isLandScape) {
		Matrix.execute(sContext, getRequest("quit", isLandScape), new Answer() {
			@Override
			protected void onAnswer(String strData) {
				onExitBack(strData);
			}
		});
	}

	/**
	 * Opens the forum for the user; the SDK gives no answer.
	 */
	protected void doSdkBBS(QihooUserInfo usrinfo, boolean isLandScape) {
		Intent intent = getRequest("bbs", isLandScape);
		// A null user sends a null id rather than leaving the extra out.
		intent.putExtra("qihoo_user_id", usrinfo != null ? usrinfo.getId() : null);
		// No callback is given, so nothing reports whether the forum opened.
		Matrix.execute(sContext, intent, null);
	}
}
