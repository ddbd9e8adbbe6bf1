// Stand-in for the WeChat SDK: the send request WeixinMsg fills in for IWXAPI.sendReq.
package com.tencent.mm.sdk.modelmsg;

/**
 * Only the timeline scene is named here; the WeChat SDK also has WXSceneSession, 0, which is this
 * field's default.
 */
public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
