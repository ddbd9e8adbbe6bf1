// Stand-in for the WeChat SDK: the text of a text message.
package com.tencent.mm.sdk.modelmsg;

/**
 * The WeChat SDK also takes the text in a constructor; this stub has only the field.
 */
public class WXTextObject {
	public String text;
}
