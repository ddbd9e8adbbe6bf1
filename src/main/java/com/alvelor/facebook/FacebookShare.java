package com.alvelor.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alvelor.impt.RelayNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the share as WeixinMsg reads a link (Title, Desc, PageUrl) and hands it to the Facebook
 * app from the activity given to onCreate; when Facebook is not installed it only logs so.
 */
public class FacebookShare implements IFacebookShare {
	private static final String FB_PACKAGE = "com.facebook.katana";
	private Activity mActivity = null;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
	}

	@Override
	public void shareFB(String strInfo) {
		try {
			mActivity.getPackageManager().getPackageInfo(FB_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			RelayNative.LogMsg("Facebook is not installed");
			return;
		}

		String strTitle = "";
		String strDesc = "";
		String strPageUrl = "";
		try {
			JSONObject json = new JSONObject(strInfo);
			strTitle = json.getString("Title");
			strDesc = json.getString("Desc");
			strPageUrl = json.getString("PageUrl");
		} catch (JSONException e) {
			RelayNative.LogMsg("FacebookURL");
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(FB_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		intent.putExtra(Intent.EXTRA_TEXT, strDesc + "\n" + strPageUrl);
		mActivity.startActivity(intent);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
