/*
 * Stand-in for the cocos2d-x engine's renderer, which cannot be had here: setCanInit() marks it
 * initialised and has the activity run ClearBackground() on the UI thread, as the engine does
 * once its first scene is up.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	static boolean sInit = false;

	public static void setCanInit() {
		sInit = true;
		final Cocos2dxActivity activity = Cocos2dxActivity.sActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.ClearBackground();
			}
		});
	}

	public static boolean isInit() {
		return sInit;
	}
}
