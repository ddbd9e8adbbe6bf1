package com.alvelor.game;

/**
 * The callboard web page; the back key goes to it first.
 */
public class WebviewMgr {
	private static WebviewMgr webviewMgr = null;

	/**
	 * Created on first use and shared for the rest of the process.
	 */
	public static WebviewMgr GetSingleton() {
		if (webviewMgr == null) {
			webviewMgr = new WebviewMgr();
		}
		return webviewMgr;
	}

	/**
	 * No callboard page is ever open, so back is not taken here.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
