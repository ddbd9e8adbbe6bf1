// Stand-in for the WeChat SDK: the API object WeixinMsg talks to, made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Only the calls used here are declared; the WeChat SDK's IWXAPI has more, such as handleIntent
 * and openWXApp.
 */
public interface IWXAPI {
	public boolean registerApp(String appId);

	public boolean isWXAppInstalled();

	public boolean isWXAppSupportAPI();

	public int getWXAppSupportAPI();

	public boolean sendReq(SendMessageToWX.Req req);
}
