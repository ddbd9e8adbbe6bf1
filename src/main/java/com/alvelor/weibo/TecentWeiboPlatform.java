/*
 * Shares text to Tencent Weibo in two stages. First, enter stores the text and, on the UI thread,
 * configures the shared Weibo client and opens OAuth2 authorization. Then AuthDialogListener
 * builds an access token from the returned bundle, and asyncUpdate posts the text to the add
 * endpoint. initWeiboSdk must run first, because it fills the key, secret and redirect URL from
 * the tencentWeibo SDK config entry. Static fields carry state between the stages, and
 * weiboRunnerListener reports the post result as a toast.
 */
package com.alvelor.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvelor.base.IWeiboPlatform;
import com.alvelor.game.ActivityMain;
import com.alvelor.game.MResource;
import com.alvelor.weibo.common.UtilHelper;
import com.alvelor.weibo.common.Weibo;
import com.alvelor.weibo.common.WeiboAsyncRunner;
import com.alvelor.weibo.common.WeiboDialogError;
import com.alvelor.weibo.common.WeiboDialogListener;
import com.alvelor.weibo.common.WeiboException;
import com.alvelor.weibo.common.WeiboParameters;
import com.alvelor.weibo.common.WeiboToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TecentWeiboPlatform implements IWeiboPlatform {
	/**
	 * These are static, so the inner listener classes and later calls see the activity,
	 * credentials, pending text and openid set by earlier steps.
	 */
	private static Activity sContext = null;
	private static String APP_KEY = "";
	private static String APP_SECRET = "";
	private static String REDIRECT_URL = "";
	private static String mShareContent  = "";
	private static String mOpenid = "";
	
	@Override
	public void initWeiboSdk(Activity aActivity) {
		sContext = aActivity;
		String strTencentWeibo = ActivityMain.GetInstance().GetItemFromSdkConfig("tencentWeibo");
		try {
			JSONObject jsonObject = new JSONObject(strTencentWeibo);
			// Each absent key becomes an empty string; a JSON parse failure is only printed and
			// keeps the previous values.
			APP_KEY = jsonObject.has("key")?jsonObject.getString("key"):"";
			APP_SECRET = jsonObject.has("secret")?jsonObject.getString("secret"):"";
			REDIRECT_URL = jsonObject.has("url")?jsonObject.getString("url"):"";
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int enter(int nCode, final String strShareContent) {
		// enter returns 0 at once; the post happens later, after authorization completes in its
		// callback.
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				// Saved for AuthDialogListener, which posts it after authorization; a second enter
				// before that point overwrites it.
				mShareContent = strShareContent;
				Weibo weibo = Weibo.getInstance();
				weibo.setupConsumerConfig(APP_KEY, APP_SECRET);
				weibo.setRedirectUrl(REDIRECT_URL);
				weibo.setOperateUrl("https://open.t.qq.com/api/t/", "", "", "", "", "", "https://open.t.qq.com/cgi-bin/oauth2/authorize");
				weibo.authorize(sContext, new AuthDialogListener());
			}
		});
		return 0;
	}
	/**
	 * 发布微博
	 * @throws WeiboException
	 */
	private void asyncUpdate(Weibo weibo, String strAppKey, String strContent, String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("format", "json");
		bundle.add("content", strContent);
		bundle.add("clientip", "203.0.113.26");
		bundle.add("oauth_consumer_key", strAppKey);
		bundle.add("access_token", weibo.getAccessToken().getToken());
		// openid comes from the authorization callback, which runs before this method.
		bundle.add("openid", mOpenid);
		bundle.add("oauth_version", "2.a");
		bundle.add("scope", "all");
		// Coordinates are optional; the only caller passes empty strings, so both are left out.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "add";
		WeiboAsyncRunner weiboRunner = new WeiboAsyncRunner(weibo);
		weiboRunner.request(sContext, url, bundle, "POST", new weiboRunnerListener());
	}
	
	class weiboRunnerListener implements WeiboAsyncRunner.RequestListener {
		public void onComplete(String response) {
			UtilHelper.showToast(sContext, sContext.getResources().
					getString(MResource.getIdByName(sContext, "string", "share_success")));
		}
		public void onIOException(IOException e) {

		}
		public void onError(WeiboException e) {
			UtilHelper.showToast(sContext, String.format("Process error:%s", e.getMessage()));
		}
	}
	
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// openid is stored even when no token came back, but the post only happens when a
			// token is present.
			mOpenid = values.getString("openid");
			if (token != null) {
				Weibo weibo = Weibo.getInstance();
				WeiboToken accessToken = new WeiboToken(token, APP_SECRET);
				accessToken.setExpiresIn(expires_in);
				weibo.setAccessToken(accessToken);
				try {
					asyncUpdate(weibo, APP_KEY, mShareContent, "", "");
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			
		}

		@Override
		public void onCancel() {
			
		}
		@Override
		public void onWeiboException(WeiboException e) {
			
		}
	}

}
