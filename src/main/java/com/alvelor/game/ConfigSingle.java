/*
 * Holds app configuration read from manifest meta-data, a decrypted per-SDK config.dat and a
 * decrypted ini/misc.ini from the package. The single instance is built on the first getInstance
 * call through a holder class. Its constructor copies four meta-data keys into public static
 * fields, so those statics keep their defaults until getInstance has run once. Both JSON lookups
 * return an empty string when the key is absent or the data cannot be parsed.
 */
package com.alvelor.game;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alvelor.base.LocationUtils;
import com.alvelor.impt.RelayNative;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigSingle {
	// 是否是第一次安装
	public static boolean IsNewUser = false;
	// 解析的json文件内容
	private JSONObject jsonSdkConfig = null;
	// 清单文件内容
	private ApplicationInfo appInfo = null;
	// 是否检测转换
	public static boolean IsCheckConversion = false;
	// 资源拷贝路径
	public static String ResCopyDir = "";
	// SDK类型名
	public static String strSdkTypeName = "";
	// 键盘高度
	public static int mKeyboardHeight = 300;
	public static int needSize = 0;
	// sdk路径名
	public static String strOperatorPath = null;

	// 构造函数
	public ConfigSingle() {
		try {
			// GET_META_DATA is needed for metaData to be filled; GetAppInfo runs only when this
			// lookup succeeds.
			appInfo = ActivityMain.GetInstance().getPackageManager().getApplicationInfo(ActivityMain.GetInstance().getPackageName(), PackageManager.GET_META_DATA);
			GetAppInfo();
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	// 获取清单文件中meta-data的值
	public Bundle metaData() {
		return appInfo.metaData;
	}

	// 获取sdk对应的json配置文件值
	public String GetItemFromSdkConfig(String strKey) {
		String strItem = "";
		if (jsonSdkConfig == null) {
			try {
				// The path is built from strOperatorPath, set in GetAppInfo. The parsed object is
				// cached so the file is decrypted once, but a parse failure caches nothing and the
				// next call tries again.
				String strFileData = RelayNative.DecryptFile(strOperatorPath + "config.dat");
				jsonSdkConfig = new JSONObject(strFileData);
			} catch (JSONException e) {

				e.printStackTrace();
				return strItem;
			}
		}

		try {
			if (jsonSdkConfig.has(strKey)) {
				strItem = jsonSdkConfig.getString(strKey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return strItem;
	}

	// 获取assets文件夹下misc.ini配置文件内的值
	public String GetItemFromMiscIniConfig(String strKey) {
		String strItem = "";
		try {
			// Unlike the SDK config, misc.ini is read and decrypted afresh on every call.
			String strData = LocationUtils.getStringFromPack("ini/misc.ini", ActivityMain.GetInstance());
			strData = RelayNative.DecryptData(strData.getBytes());
			JSONObject jsonObject = new JSONObject(strData);
			if (jsonObject.has(strKey)) {
				strItem = jsonObject.getString(strKey);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return strItem;
	}

	// 获取应用信息
	public void GetAppInfo() {
		ResCopyDir = metaData().getString("EY_RES_COPY_DIR");
		strSdkTypeName = metaData().getString("EY_OPERATOR_TYPE");
		strOperatorPath = metaData().getString("EY_OPERATOR_PATH");
		// CHECK_CONVERSION defaults to false; the three string keys become null when missing from
		// the meta-data.
		IsCheckConversion = metaData().getBoolean("CHECK_CONVERSION", false);
	}

	// 构造单例模式
	private static class ConfigSingleHolder {
		private static final ConfigSingle INSTANCE = new ConfigSingle();
	}

	// 获取单例模式
	public final static ConfigSingle getInstance() {
		return ConfigSingleHolder.INSTANCE;
	}
}
