/*
 * Routes a JSON share request to a Weibo platform. shareWeibo reads platform and content, and when
 * both are non-empty it asks WeiboPlatformFactory for that platform on the UI thread, initializes
 * it with the main activity and calls enter with the text. The activity is captured once, when the
 * singleton is constructed.
 */
package com.alvelor.weibo;

import android.app.Activity;

import com.alvelor.base.IWeiboPlatform;
import com.alvelor.base.WeiboPlatformFactory;
import com.alvelor.game.ActivityMain;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboMgr {
	
	private static Activity sActivity = null;
	public static IWeiboPlatform weiboPlatform = null;
	public static WeiboMgr weiboMgr = null;

	public static WeiboMgr GetSingleton(){
		if (weiboMgr == null) {
			weiboMgr = new WeiboMgr();
		}
		return weiboMgr;
	}
	public WeiboMgr(){
		init();
	}

	public void init(){
		sActivity = ActivityMain.GetInstance();
	}
	
	public void shareWeibo(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			final String strPlatfromName = (jsonObject.has("platform"))?jsonObject.getString("platform")
					:"";
			final String strShareContent = (jsonObject.has("content"))?jsonObject.getString("content")
					:"";
			
			// A missing key reads as empty, so a request lacking either field is dropped silently.
			if((!strPlatfromName.isEmpty()) && (!strShareContent.isEmpty()))
			{
				sActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						weiboPlatform = WeiboPlatformFactory.getSingleton().createSdkPlatform(strPlatfromName);
						weiboPlatform.initWeiboSdk(sActivity);
						weiboPlatform.enter(0, strShareContent);
					}
				});
				
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void onDestroy() {

	}
}
