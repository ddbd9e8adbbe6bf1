package com.alvelor.qq;

import com.alvelor.game.ActivityMain;
import com.alvelor.utils.Util;

/**
 * Hands the share (Title, Desc, PageUrl) to the QQ app; when QQ is not installed it only logs so.
 */
public class QQShare implements IQQShare {
	@Override
	public void shareContent(String strInfo) {
		// Sends from the current game activity, so ActivityMain.GetInstance() must be set.
		Util.sendLink(ActivityMain.GetInstance(), "com.tencent.mobileqq", "QQ", strInfo);
	}
}
