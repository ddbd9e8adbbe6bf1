/*
 * Stand-in for the 360 SDK, a sign-in and billing service that cannot be had here. Each request
 * is printed. Sign-in answers for the account given to setAccount (by a test or a try), and
 * answers cancelled when none was given; billing answers unpaid unless setPaid(true) was called;
 * quit shows a plain dialog with two buttons, stay (which 0) and exit (which 2). A request made
 * before init fails, with a null answer; the forum request gets no answer. Answers come on the main thread, as from the SDK's UI.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
	public interface Callback {
		public void onFinished(String data);
	}

	private static Activity sActivity = null;
	private static JSONObject sAccount = null;
	private static boolean sPaid = false;

	/**
	 * The account that sign-in answers for; a null id makes sign-in answer cancelled.
	 */
	public static void setAccount(String strId, String strName, String strNick) throws JSONException {
		sAccount = strId == null ? null : new JSONObject().put("id", strId).put("name", strName).put("nick", strNick);
	}

	public static void setPaid(boolean bPaid) {
		sPaid = bPaid;
	}

	public static void setFlag(int nFlag) {
	}

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static void destroy(Context context) {
		sActivity = null;
	}

	public static void execute(Context context, Intent request, final Callback callback) {
		String strFunction = request.getStringExtra("function");
		System.out.println("Matrix.execute(" + strFunction + ", " + request.getExtras() + ")");
		try {
			if (sActivity == null) {
				answer(callback, null);
			} else if ("login".equals(strFunction) || "switch_account".equals(strFunction)) {
				if (sAccount == null) {
					answer(callback, new JSONObject().put("error_code", 1).put("error_msg", "cancelled").toString());
				} else {
					JSONObject content = new JSONObject().put("access_token", UUID.randomUUID().toString()).put("user", sAccount);
					answer(callback, new JSONObject().put("error_code", 0).put("content", content).toString());
				}
			} else if ("pay".equals(strFunction)) {
				answer(callback, new JSONObject().put("error_code", sPaid ? 0 : 1).put("error_msg", sPaid ? "paid" : "unpaid").toString());
			} else if ("quit".equals(strFunction)) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onFinished("{\"which\":" + (which == DialogInterface.BUTTON_POSITIVE ? 2 : 0) + "}");
					}
				};
				new AlertDialog.Builder(sActivity).setMessage("Leave the game?")
						.setNegativeButton("Stay", listener).setPositiveButton("Exit", listener).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void answer(final Callback callback, final String strData) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(strData);
			}
		});
	}
}
