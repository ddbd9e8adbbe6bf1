/*
 * Lazily creates one WeixinMgr that forwards share requests to an IWeixin implementation chosen
 * from the weixin SDK config entry. The implementation is created on the UI thread on the first
 * request, cached, and reused for later requests.
 */
package com.alvelor.weixin;

import com.alvelor.game.ActivityMain;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinMgr {
	private static WeixinMgr weixinMgr = null;
	private IWeixin weixin = null;
	public static WeixinMgr GetInstance(){
		if (weixinMgr == null) {
			weixinMgr = new WeixinMgr();
		}
		return weixinMgr;
	}

	public void doShareContext(final String strInfo) {
		ActivityMain.GetInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if (weixin == null) {
					String weixinInfo = ActivityMain.GetInstance().GetItemFromSdkConfig("weixin");
					try {
						JSONObject WeixinInfoObject = new JSONObject(weixinInfo);
						String weixinClass = null;
						// classNew takes precedence. Without it, class is required, and a missing
						// class leaves weixin null, so creation is retried on the next request.
						if (WeixinInfoObject.has("classNew")) {
							weixinClass = WeixinInfoObject.getString("classNew");
						} else {
							weixinClass = WeixinInfoObject.getString("class");
						}
						
						weixin = createWeixin(weixinClass);
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				
				if (weixin!=null) {
					weixin.shareContext(strInfo);
				}
			}
		});
	}
	public IWeixin createWeixin(String strType){
		IWeixin weixinObj = null;
		{
			try {
				String strPackageName = "com.alvelor.weixin";
				// The config value is a simple class name within com.alvelor.weixin; any failure
				// returns null.
				weixinObj = (IWeixin) Class.forName(strPackageName+"."+strType).newInstance();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return weixinObj;
	}
}
