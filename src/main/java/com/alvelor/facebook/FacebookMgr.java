/*
 * Lazily loads a Facebook share implementation by reflection on the first share request and
 * forwards activity lifecycle events to it. Until shareFB has created the delegate, every
 * forwarder does nothing and onBackPressed reports false. shareFB builds the delegate on the UI
 * thread, initialises it with the main activity and its saved state, then passes the text on.
 */
package com.alvelor.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.alvelor.game.ActivityMain;

public class FacebookMgr {

	private static FacebookMgr facebookMgr = null;
	private IFacebookShare facebookShare = null;

	private void createFacebookShare(String strType) {

		if (facebookShare == null) {
			try {
				String strPackageName = "com.alvelor.facebook";
				// The implementation class needs a public no-arg constructor and must implement
				// IFacebookShare; if loading fails the exceptions are only printed and the field
				// stays null, so the next shareFB tries again.
				facebookShare = (IFacebookShare) Class.forName(strPackageName + "." + strType).newInstance();

				ActivityMain act = ActivityMain.GetInstance();
				facebookShare.onCreate(act, act.mSavedInstanceState);

			} catch (IllegalAccessException e) {

				e.printStackTrace();
			} catch (InstantiationException e) {

				e.printStackTrace();
			} catch (ClassNotFoundException e) {

				e.printStackTrace();
			}
		}

	}

	public static FacebookMgr GetInstance() {
		if (facebookMgr == null) {
			facebookMgr = new FacebookMgr();
		}
		return facebookMgr;
	}

	public void shareFB(final String strInfo) {
		ActivityMain activityMain = ActivityMain.GetInstance();
		activityMain.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				createFacebookShare("FacebookShare");
				if (facebookShare != null) {

					facebookShare.shareFB(strInfo);
				}
			}
		});
	}

	public void onDestroy() {
		if (facebookShare != null) {
			facebookShare.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (facebookShare != null) {
			facebookShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onResume() {
		if (facebookShare != null) {
			facebookShare.onResume();
		}
	}

	public void onPause() {
		if (facebookShare != null) {
			facebookShare.onPause();
		}
	}

	public boolean onBackPressed() {
		return facebookShare == null ? false : facebookShare.onBackPressed();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (facebookShare != null) {
			facebookShare.onSaveInstanceState(outState);
		}
	}
}
