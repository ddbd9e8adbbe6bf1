/*
 * Stand-in for the cocos2d-x engine's helper, which cannot be had here: the game's folders. The
 * game's data lives on external storage, under Android/data/<package>.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Cocos2dxHelper {
	private static String sPackageName = null;
	private static String sExternalPath = null;

	public static void initResPath(Context context) {
		sPackageName = context.getPackageName();
		sExternalPath = new File(Environment.getExternalStorageDirectory(), "Android/data/" + sPackageName).getPath();
	}

	public static String getExternalAssetPath() {
		return sExternalPath + "/assets";
	}

	public static String getExternalDocPath() {
		return sExternalPath + "/doc";
	}

	public static boolean isUseExternalStorage() {
		return true;
	}

	/**
	 * The operator's folder under the asset path; the engine reads its files there, this
	 * stand-in reads none.
	 */
	public static void setExternalOperatorPath(String strPath) {
	}

	public static String getCocos2dxPackageName() {
		return sPackageName;
	}
}
