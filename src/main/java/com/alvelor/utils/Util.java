package com.alvelor.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.alvelor.impt.RelayNative;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * The bitmap as PNG bytes; with needRecycle the bitmap is recycled once it is written.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument; 100 is only there to fill the
		// parameter.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// Recycled only after compress, because compress still reads the pixels.
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Reads the share as WeixinMsg reads a link (Title, Desc, PageUrl) and hands it to the app of
	 * strPackage with ACTION_SEND from the activity; when that app is not installed it only logs so.
	 */
	public static void sendLink(Activity activity, String strPackage, String strAppName, String strInfo) {
		try {
			// Throws when strPackage is not installed, and the share then ends after the log.
			activity.getPackageManager().getPackageInfo(strPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
			RelayNative.LogMsg(strAppName + " is not installed");
			return;
		}

		String strTitle = "";
		String strDesc = "";
		String strPageUrl = "";
		// Bad JSON or a missing key keeps the fields already read and leaves the rest empty; the
		// share is still sent.
		try {
			JSONObject json = new JSONObject(strInfo);
			strTitle = json.getString("Title");
			strDesc = json.getString("Desc");
			strPageUrl = json.getString("PageUrl");
		} catch (JSONException e) {
			RelayNative.LogMsg(strAppName + "URL");
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(strPackage);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		// The subject carries the title. The text carries the description and the link on two
		// lines.
		intent.putExtra(Intent.EXTRA_TEXT, strDesc + "\n" + strPageUrl);
		activity.startActivity(intent);
	}
}
