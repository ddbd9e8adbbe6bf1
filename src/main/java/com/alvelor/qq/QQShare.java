package com.alvelor.qq;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.alvelor.game.ActivityMain;
import com.alvelor.impt.RelayNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the share as WeixinMsg reads a link (Title, Desc, PageUrl) and hands it to the QQ app;
 * when QQ is not installed it only logs so.
 */
public class QQShare implements IQQShare {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	@Override
	public void shareContent(String strInfo) {
		ActivityMain activity = ActivityMain.GetInstance();
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			RelayNative.LogMsg("QQ is not installed");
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
			RelayNative.LogMsg("QQURL");
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(QQ_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		intent.putExtra(Intent.EXTRA_TEXT, strDesc + "\n" + strPageUrl);
		activity.startActivity(intent);
	}
}
