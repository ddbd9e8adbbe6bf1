// Stand-in for the WeChat SDK: the page URL of a link message.
package com.tencent.mm.sdk.modelmsg;

/**
 * The WeChat SDK also takes the URL in a constructor; this stub has only the field.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
