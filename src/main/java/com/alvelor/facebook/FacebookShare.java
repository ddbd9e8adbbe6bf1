package com.alvelor.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alvelor.utils.Util;

/**
 * Hands the share (Title, Desc, PageUrl) to the Facebook app from the activity given to onCreate;
 * when Facebook is not installed it only logs so.
 */
public class FacebookShare implements IFacebookShare {
	private Activity mActivity = null;

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// shareFB sends from this activity, so onCreate must come before any share.
		mActivity = activity;
	}

	@Override
	public void shareFB(String strInfo) {
		Util.sendLink(mActivity, "com.facebook.katana", "Facebook", strInfo);
	}

	/**
	 * The share keeps no state, so these lifecycle calls do nothing.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onBackPressed() {
		// The back key is never taken here.
		return false;
	}
}
