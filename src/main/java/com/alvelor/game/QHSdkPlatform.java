/*
 * Adapts a Qihoo game-center SDK base class to the game's native bridge. Config JSON supplies the
 * callback URLs and the exit mode; login, pay, exit and the homepage view are posted to the main
 * thread as SDK calls. SDK callbacks turn results into JSON passed to RelayNative, and conversion
 * events are sent around login. initSDK must run first, since login returns -1 and doExit false
 * until it sets mInit.
 */
package com.alvelor.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvelor.impt.RelayNative;
import com.qihoo.gamecenter.sdk.demosp.SdkUserBase;
import com.qihoo.gamecenter.sdk.demosp.payment.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QHSdkPlatform extends SdkUserBase {
	private static String mPayCallBack = null;// 充值后回调
	private static String mTokenCallBack = null;// 登录后回调
	/**
	 * Zero makes doExit decline; any other value, including the default 1, routes exit through the
	 * SDK quit flow.
	 */
	private static int mOpenSdkExit = 1;// 非0时通过sdk退出，否则直接退出
	private static boolean mbIsLandScape = false;// 是否为横屏
	private static boolean mbIsTransparent = true;
	private long mLastFreshTime;
	protected QihooUserInfo mQihooUserInfo;
	private boolean mbLogined = false;// 记录是否登录成功。
	private boolean mInit = false;
	/**
	 * 资源配置信息解析
	 * @param strInfo
	 */
	public void readConfig(String strInfo) {
		try {
			JSONObject configInfo = new JSONObject(strInfo);
			// All three keys are required: a missing key throws, so fields assigned before it take
			// new values while later ones keep their previous values.
			mTokenCallBack = configInfo.getString("TokenCallBack");
			mPayCallBack = configInfo.getString("PayCallBack");
			mOpenSdkExit = configInfo.getInt("OpenSdkExit");

		} catch (JSONException ex) {
			RelayNative.LogMsg("parse sdk param error");
		}
	}
	@Override
	public void initSDK(Activity aActivity,String strInfo,Bundle savedInstanceState) {
		super.initSDK(aActivity, strInfo, savedInstanceState);
		readConfig(strInfo);
		Matrix.setFlag(0);
		Matrix.init(aActivity);
		mInit = true;
	}

	@Override
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) { 
		String qihooUserId = null;
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}
		QihooPayInfo payInfo = new QihooPayInfo();
		payInfo.setQihooUserId(qihooUserId);
		payInfo.setAccessToken(mAccessToken);
		// isFixed true sends the goods price as the amount; false sends an empty amount.
		payInfo.setMoneyAmount(isFixed ? mPayDescInfo.strGoodsPrice : "");
		payInfo.setExchangeRate("1");
		payInfo.setProductName(mPayDescInfo.strGoodName);
		payInfo.setProductId(mPayDescInfo.strGoodsId);
		payInfo.setNotifyUri(mPayCallBack);
		payInfo.setAppName(this.sContext.getPackageName());
		payInfo.setAppUserName(mQihooUserInfo != null ? mQihooUserInfo.getName() : null);
		payInfo.setAppUserId(mPayDescInfo.strAccountId);
		payInfo.setAppExt1(mPayDescInfo.strServerId);
		payInfo.setAppOrderId(mPayDescInfo.strOrderId);
		mPayDescInfo.Reset();
		return payInfo;
	}
	@Override
	public void onDestroy() {
		Matrix.destroy(this.sContext);
	}

	/**
	 * ***************************************登录相关*************************************
	 */

	@Override
	public int login(String strInfo) {
		// Otherwise returns 0 at once; the user arrives later through onGotUserInfo.
		if (this.sContext == null || !mInit) {
			return -1;
		}
		ActivityMain.SendConverion("ConversionSdkLoginBeg");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() // 主线程操作
			{
				// A login while already logged in clears the flag and opens account switching;
				// only a valid user-info callback sets it true again.
				if (mbLogined) {
					mbLogined = false;
					doSdkSwitchAccount(mbIsLandScape);
				} else {
					doSdkLogin(mbIsLandScape);
				}
			}
		});
		return 0;
	}

	public boolean isLogined() {
		return mbLogined;
	}

	@Override
	public void loginComplete(String strData) {
		super.loginComplete(strData);
		ActivityMain.SendConverion("ConversionLoginComplete");
	}

	@Override
	public boolean doExit() {
		// True only means the SDK quit flow was posted on the main thread.
		if (mOpenSdkExit == 0 || !mInit) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() // 主线程操作
			{
				doSdkQuit(mbIsLandScape);
			}
		});
		return true;
	}

	@Override
	public int pay(String strDescript) {

		if (super.pay(strDescript) < 0) {
			return -1;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() // 主线程操作
			{
				doSdkPay(mQihooUserInfo, false, true);
			}
		});

		return 0;
	}
	/**
	 * ***************************************登录回调************************************
	 */
	@Override
	public void onGotUserInfo(QihooUserInfo qihooUserInfo) {
		// Null or invalid info clears the stored user, leaves mbLogined unchanged and sends no
		// OnLogin.
		if (qihooUserInfo != null && qihooUserInfo.isValid()) {
			mQihooUserInfo = qihooUserInfo;
			JSONObject userData = new JSONObject();
			mbLogined = true;
			String accountID = mQihooUserInfo.getId();
			mLastFreshTime = new Date().getTime();
			try {
				userData.put("userId", accountID);
				userData.put("userName", mQihooUserInfo.getNick());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ActivityMain.SendConverion("ConversionSdkLoginEnd");
			// Code 0 with JSON such as {"userId":"123","userName":"nick"}.
			RelayNative.OnLogin(0, userData.toString());

		} else {
			RelayNative.LogMsg("get_user_fail");
			mQihooUserInfo = null;
		}
	}

	/**
	 * 退出回调
	 * 
	 * @param strData
	 */
	@Override
	public void onExitBack(String strData) {
		try {
			JSONObject data = new JSONObject(strData);
			// which 0 returns and the game keeps running; a missing key gives -1, so that value,
			// any other value, or unparsable data all fall through to finish the activity and call
			// RelayNative.doExit.
			int param = data.optInt("which", -1);
			if (param == 0) {
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (!this.sContext.isFinishing()) {	
			this.sContext.finish();
		}
		RelayNative.doExit();
		
	}

	/**
	 * **************************************支付相关*****************************************
	 */
	@Override
	public void onGotPayBack(String strData) {
		try {
			JSONObject jsonData = new JSONObject(strData);
			int resault = jsonData.getInt("error_code");
			// For example {"error_code":0} becomes {"error_code":0,"ret":true}; a missing
			// error_code throws, so OnPay is not called.
			jsonData.put("ret", resault == 0);
			RelayNative.OnPay(jsonData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGotError(int errCode) {
		Log.d("error:", String.valueOf(errCode));
	}
	/**
	 * 进入子页面
	 * @param strCode
	 * @return 0
	 */
	@Override
	public int enter(String strCode) {
		// Only "homepage" opens the page, yet 0 is returned for every code; strCode must not be
		// null.
		if (strCode.equals("homepage")) {
			this.sContext.runOnUiThread(new Runnable() {
				public void run() {
					try {
						doSdkBBS(mQihooUserInfo, mbIsLandScape);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return 0;
	}

}
