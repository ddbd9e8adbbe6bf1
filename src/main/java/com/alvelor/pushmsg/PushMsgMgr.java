package com.alvelor.pushmsg;

import android.content.Intent;

import com.alvelor.base.EyPushService;
import com.alvelor.game.ActivityMain;

/**
 * Starts the local notification service for the game.
 */
public class PushMsgMgr {
	private static PushMsgMgr pushMsgMgr = null;

	public static PushMsgMgr GetSingleton() {
		if (pushMsgMgr == null) {
			pushMsgMgr = new PushMsgMgr();
		}
		return pushMsgMgr;
	}

	/**
	 * ActivityMain.GetInstance() must already be set. The package makes the service intent
	 * explicit, which newer Android requires for startService.
	 */
	public void onCreate() {
		ActivityMain activity = ActivityMain.GetInstance();
		Intent intent = new Intent(EyPushService.INTENT_PUSHSERVICE);
		intent.setPackage(activity.getPackageName());
		activity.startService(intent);
	}

	/**
	 * The service is left running: it shows the notifications while the game is closed.
	 */
	public void onDestroy() {
	}
}
