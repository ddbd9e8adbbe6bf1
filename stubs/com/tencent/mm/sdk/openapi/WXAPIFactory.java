// Stand-in for the WeChat SDK: makes an IWXAPI that checks the installed WeChat package
// (com.tencent.mm) through PackageManager and hands messages to it with an Intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
	/**
	 * Both appId and checkSignature are ignored here; the WeChat SDK keeps the app id and, with
	 * checkSignature, checks WeChat's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPI(context);
	}

	private static class WXAPI implements IWXAPI {
		private static final String WX_PACKAGE = "com.tencent.mm";
		private final Context mContext;

		WXAPI(Context context) {
			mContext = context;
		}

		/**
		 * The installed WeChat package, or null when it is missing.
		 */
		private PackageInfo getWXPackage() {
			try {
				return mContext.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			return appId != null && appId.length() > 0 && isWXAppInstalled();
		}

		@Override
		public boolean isWXAppInstalled() {
			return getWXPackage() != null;
		}

		/**
		 * Any installed version with a positive versionCode is taken as supporting the API.
		 */
		@Override
		public boolean isWXAppSupportAPI() {
			return getWXAppSupportAPI() > 0;
		}

		/**
		 * The versionCode of the installed WeChat, 0 when it is missing.
		 */
		@Override
		public int getWXAppSupportAPI() {
			PackageInfo info = getWXPackage();
			return info == null ? 0 : info.versionCode;
		}

		/**
		 * Starts WeChat with the message in the extras; false when it is missing or cannot be
		 * started.
		 */
		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			WXMediaMessage msg = req.message;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WX_PACKAGE);
			intent.putExtra("transaction", req.transaction);
			intent.putExtra("scene", req.scene);
			intent.putExtra("title", msg.title);
			intent.putExtra("description", msg.description);
			intent.putExtra("thumbData", msg.thumbData);
			if (msg.mediaObject instanceof WXTextObject) {
				intent.putExtra("text", ((WXTextObject) msg.mediaObject).text);
			} else if (msg.mediaObject instanceof WXWebpageObject) {
				intent.putExtra("webpageUrl", ((WXWebpageObject) msg.mediaObject).webpageUrl);
			}
			try {
				mContext.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
}
