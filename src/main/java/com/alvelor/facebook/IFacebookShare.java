package com.alvelor.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A Facebook share loaded by FacebookMgr by class name from this package; it receives the
 * activity's lifecycle once it exists.
 */
public interface IFacebookShare {
	public void onCreate(Activity activity, Bundle savedInstanceState);

	/**
	 * strInfo is the share as JSON with Title, Desc and PageUrl.
	 */
	public void shareFB(String strInfo);

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onSaveInstanceState(Bundle outState);

	public boolean onBackPressed();
}
