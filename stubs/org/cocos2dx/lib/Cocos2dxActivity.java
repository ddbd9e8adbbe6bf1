/*
 * Stand-in for the cocos2d-x engine's activity, which cannot be had here: a plain game view
 * under a plain splash view that holds the tip text, and ClearBackground() to take the splash
 * away once the renderer is up.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Cocos2dxActivity extends Activity {
	static Cocos2dxActivity sActivity = null;

	protected long splashDelayTime = 1000;
	protected TextView mTipText = null;
	private FrameLayout mFrame = null;
	private FrameLayout mSplash = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		// a new activity brings a new renderer, not yet initialised
		Cocos2dxRenderer.sInit = false;

		View gameView = new View(this);
		gameView.setBackgroundColor(Color.rgb(20, 60, 40));

		mTipText = new TextView(this);
		mTipText.setTextColor(Color.WHITE);
		mTipText.setTextSize(20);
		mTipText.setGravity(Gravity.CENTER);
		mSplash = new FrameLayout(this);
		mSplash.setBackgroundColor(Color.rgb(30, 30, 90));
		mSplash.addView(mTipText);

		mFrame = new FrameLayout(this);
		mFrame.addView(gameView);
		mFrame.addView(mSplash);
		setContentView(mFrame);
	}

	public void ClearBackground() {
		new Handler(getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mFrame.removeView(mSplash);
			}
		}, splashDelayTime);
	}
}
