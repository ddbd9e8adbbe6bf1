/*
 * Sends shares to WeChat through the Tencent SDK's IWXAPI and reports WeChat's install and API
 * support back to native code via RelayNative. Construction reads the app id from the weixin SDK
 * config, creates and registers the API object, and fixes the scene to the timeline; these static
 * values serve every later call. shareContext parses the request JSON on the UI thread. It either
 * reports status or, when WeChat is installed and supports the API, calls ChooseShareType to send
 * a text or a link message.
 */
package com.alvelor.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.MResource;
import com.alvelor.impt.RelayNative;
import com.alvelor.utils.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinMsg extends Activity implements IWeixin {

	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private static int m_Scene = 0;
	private static IWXAPI m_Weixinapi = null;
	public static String m_AppId = "";
	private static Activity m_sContext = null;

	public WeixinMsg() {
		onCreate();
	}

	public void onCreate() {
		m_sContext = ActivityMain.GetInstance();
		String weixinInfo = ActivityMain.GetInstance().GetItemFromSdkConfig(
				"weixin");
		try {
			JSONObject WeixinObject = new JSONObject(weixinInfo);
			m_AppId = WeixinObject.getString("id");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		m_Weixinapi = WXAPIFactory.createWXAPI(m_sContext, m_AppId, false);
		// If registering the configured id fails, the built-in APP_ID is registered instead and
		// becomes m_AppId.
		boolean bReg = m_Weixinapi.registerApp(m_AppId);
		if (!bReg) {
			m_Weixinapi.registerApp(APP_ID);
			m_AppId = APP_ID;
		}
		// Every message sent by this class goes to the timeline scene.
		m_Scene = SendMessageToWX.Req.WXSceneTimeline;
	}

	public void GetWeixinInfo() {
		int wxSdkVersion = m_Weixinapi.getWXAppSupportAPI();
		boolean bWeixinOpenApi = m_Weixinapi.isWXAppSupportAPI();
		boolean bWeixinInstall = m_Weixinapi.isWXAppInstalled();

		JSONObject WeixinInfo = new JSONObject();
		try {
			// The flags go out as the strings "1" or "0" and the version as a decimal string, all
			// in one JSON object.
			WeixinInfo.put("bWeixinInstall", bWeixinInstall ? "1" : "0");
			WeixinInfo.put("bWeixinOpenApi", bWeixinOpenApi ? "1" : "0");
			WeixinInfo.put("WeixinVersion", String.valueOf(wxSdkVersion));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RelayNative.OnWeixinShareRst(WeixinInfo.toString());
	}

	@Override
	public void shareContext(final String strInfo) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(strInfo);

			final String strScene = jsonObject.has("Scene") ? jsonObject
					.getString("Scene") : "";

			m_sContext.runOnUiThread(new Runnable() {
				public void run() {
					// A Scene of GetWeixinInfo only queries status. Any other request also falls
					// back to a status report when WeChat is missing or its API is unsupported.
					if (strScene != null && strScene.equals("GetWeixinInfo")) {
						GetWeixinInfo();
					} else {
						if (!m_Weixinapi.isWXAppInstalled()
								|| !m_Weixinapi.isWXAppSupportAPI()) {
							GetWeixinInfo();
						} else {
							ChooseShareType(strInfo);

						}
					}
				}
			});
		} catch (JSONException e) {
			RelayNative.LogMsg("Weixin Info");
		}
	}

	private void ChooseShareType(String strInfo) {
		JSONObject jsonObject;
		String strShareType = "";

		try {
			jsonObject = new JSONObject(strInfo);
			// A missing ShareType is logged and leaves the empty string, so the request goes down
			// the link branch.
			strShareType = jsonObject.getString("ShareType");
		} catch (JSONException e) {
			RelayNative.LogMsg("Weixin Info");
		}

		if (strShareType != null && strShareType.equals("Text")) {

			String strText = "";
			try {
				JSONObject json = new JSONObject(strInfo);
				strText = json.getString("Text");
			} catch (JSONException e) {
				RelayNative.LogMsg("WeixinText");
			}

			SendTextToWeixin(strText);
		} else {

			String strTitle = "";
			String strDesc = "";
			String strPageUrl = "";
			try {
				JSONObject json = new JSONObject(strInfo);
				strTitle = json.getString("Title");
				strDesc = json.getString("Desc");
				strPageUrl = json.getString("PageUrl");
			} catch (JSONException e) {
				RelayNative.LogMsg("WeixinURL");
			}
			SendLinkToWeixin(strTitle, strDesc, strPageUrl);
		}
	}

	public void SendTextToWeixin(String text) {

		// Empty text, including text left empty by a missing Text key, sends nothing.
		if (text == null || text.length() == 0) {
			return;
		}

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = m_Scene;
		m_Weixinapi.sendReq(req);

	}

	public void SendLinkToWeixin(String strTitle, String strDesc,
			String strPageUrl) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = strPageUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = strTitle;
		msg.description = strDesc;
		int Resid = MResource.getIdByName(m_sContext.getApplicationContext(),
				"drawable", "icon");
		Bitmap thumb = BitmapFactory.decodeResource(m_sContext.getResources(),
				Resid);

		// The app's drawable named icon becomes the link thumbnail.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = m_Scene;

		m_Weixinapi.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type; for example, "text" at 1000 ms
		// gives "text1000", which tags each request with its send time.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
