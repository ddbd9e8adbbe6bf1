package com.alvelor.weibo.common;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class UtilHelper {
	/**
	 * Shows a short toast; callable from any thread, the toast is posted to the UI thread.
	 */
	public static void showToast(final Context context, final String text) {
		// Posting through the context's main looper lets worker threads call this, since the toast
		// is made on the UI thread.
		new Handler(context.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
