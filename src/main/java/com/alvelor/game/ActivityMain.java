/*
 * Main game activity that hosts the Cocos2d-x engine, brings the game up in stages and bridges
 * Android services to native code through RelayNative. onCreate records whether this is the first
 * launch, adds a hidden edit field and asks the SDK platform whether start-up may go on. If it
 * may, onCreate reads the packed misc config, sets up the uninstall and crash hooks and starts
 * InitThread. InitThread checks storage, reads manifest metadata and copies assets. Only after a
 * good copy and a live network does the renderer get leave to initialise. Static fields such as
 * sContext, sdkPlatform and the first-launch flag are shared by every step and by GetInstance
 * callers.
 */
package com.alvelor.game;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.alvelor.base.IPackageUpdate;
import com.alvelor.base.ISdkPlatform;
import com.alvelor.base.LocationUtils;
import com.alvelor.base.NetworkStatus;
import com.alvelor.base.SdkPlatformFactory;
import com.alvelor.facebook.FacebookMgr;
import com.alvelor.impt.RelayNative;
import com.alvelor.impt.UMengAgent;
import com.alvelor.pushmsg.PushMsgMgr;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationUtils.CopyStatus so the asset copy can report progress to
 * OnCopyProgressChanged while it runs.
 */
@SuppressLint("SetJavaScriptEnabled")
// 主要Activity
public class ActivityMain extends Cocos2dxActivity implements LocationUtils.CopyStatus {

	private static final String TAG = "ActivityMain";

	private Object mObjDelay = null;

	private final long mTouchDelayTime = 50;

	/**
	 * Set first thing in onCreate and read by GetInstance and by dialogs built in posted
	 * runnables; null until the first onCreate.
	 */
	private static ActivityMain sContext = null;

	/**
	 * Comma-separated list read from EY_RES_COPY_DIR by InitThread before TryCopyAssets splits it
	 * into the flags passed to CopyAssets.
	 */
	private static String ResCopyDir = "";

	/**
	 * Operator type from EY_OPERATOR_TYPE metadata; GetSdkPlatform fills it lazily if it is empty,
	 * and InitThread reads it again.
	 */
	private static String strSdkTypeName = "";

	/**
	 * Passed unchanged to OnKeyboardShow both when the keyboard is shown and when it is hidden.
	 */
	private static int mKeyboardHeight = 300;

	/**
	 * Megabytes of free space the copy-failure dialog compares against before choosing a
	 * low-storage message over a plain failure message.
	 */
	private static int needSize = 0;

	private static ISdkPlatform sdkPlatform = null;

	/**
	 * True only on the very first launch, because onCreate writes the stored flag back as false;
	 * it gates the shortcut and the conversion events.
	 */
	public static boolean IsNewUser = false;

	/**
	 * From CHECK_CONVERSION metadata, defaulting to false; SendConverion needs it together with
	 * IsNewUser.
	 */
	public static boolean IsCheckConversion = false;

	private static IPackageUpdate packageUpdate = null;

	/**
	 * The single text field used for game input; it is created in onCreate, so do* methods that
	 * touch it must run after that.
	 */
	private Cocos2dxEditText mEditText = null;

	/**
	 * From EY_OPERATOR_PATH; GetItemFromSdkConfig appends config.dat to it directly, so it must
	 * already end with a separator.
	 */
	private String strOperatorPath = null;

	/**
	 * Reads the operator type from metadata only if it is still empty, then creates the platform
	 * through the factory once and returns that same instance on every later call.
	 */
	public ISdkPlatform GetSdkPlatform() {
		if (strSdkTypeName == null || strSdkTypeName.equalsIgnoreCase("")) {
			try {
				ApplicationInfo appInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);

				strSdkTypeName = appInfo.metaData
						.getString("EY_OPERATOR_TYPE");

			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		// Created only once, so InitThread re-reading strSdkTypeName later does not replace the
		// platform already in use.
		if (null == sdkPlatform) {
			sdkPlatform = SdkPlatformFactory.getSingleton()
					.createSdkPlatform(strSdkTypeName);
		}

		return sdkPlatform;
	}

	public void setPackageUpdate(IPackageUpdate param) {
		packageUpdate = param;
	}

	/**
	 * Returns the object set by setPackageUpdate if one was given; otherwise it creates an
	 * UpdateManager on the first call and keeps it.
	 */
	public IPackageUpdate GetPackageUpdate() {
		if (null == packageUpdate) {
			packageUpdate = new UpdateManager(this);
		}

		return packageUpdate;
	}

	public static ActivityMain GetInstance() {
		return sContext;
	}

	/**
	 * Last network type seen; it starts as EY_NONE and is updated by OnExtractResSuc and
	 * procUpdateNetworkStatus, so the latter can report the previous type.
	 */
	private NetworkStatus.EYNetType netType = NetworkStatus.EYNetType.EY_NONE;

	/**
	 * Called on the copying thread after assets are in place. With no network it shows a blocking
	 * dialog whose buttons both end the game; otherwise it hands this activity to native code and
	 * lets the renderer initialise, so the game only starts after a good copy and a live network.
	 */
	private void OnExtractResSuc() {

		NetworkStatus networkStatus = new NetworkStatus(sContext);

		netType = networkStatus.getNetworkStatus();

		if (NetworkStatus.EYNetType.EY_NONE == netType) {
			// The caller is a background thread, so the dialog is built and shown on the UI
			// thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							sContext);

					builder.setTitle(MResource.getIdByName(
							getApplicationContext(), "string", "tip"));

					builder.setMessage(MResource.getIdByName(
							getApplicationContext(), "string", "network_none"));

					builder.setPositiveButton(
							MResource.getIdByName(getApplicationContext(),
									"string", "confirm"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent;
									// Above API 10 the standard wireless-settings action is used;
									// older systems get the WirelessSettings component opened
									// explicitly.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
										intent = new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS);
									} else {
										intent = new Intent();
										ComponentName component = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
										intent.setComponent(component);
										intent.setAction("android.intent.action.VIEW");
									}
									// Settings is opened and the game exits straight away, so the
									// user starts it again after turning the network on.
									sContext.startActivity(intent);
									RelayNative.doExit();
								}
							});

					builder.setNegativeButton(
							MResource.getIdByName(getApplicationContext(),
									"string", "cancel"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									RelayNative.doExit();
								}
							});

					AlertDialog noticeDialog = builder.create();

					noticeDialog.show();

					// Made non-cancelable after show, so the back key cannot dismiss it; only the
					// two buttons close it.
					noticeDialog.setCancelable(false);
				}
			});
		} else {
			RelayNative.setActivityMain(this);

			Cocos2dxRenderer.setCanInit();
		}
	}

	/**
	 * On the first launch only, broadcasts a launcher install-shortcut request with the app name,
	 * icon and a MAIN/LAUNCHER intent aimed at this activity; duplicate false asks the launcher
	 * not to add a second one.
	 */
	public void onCreatShortCut() {
		
		if (IsNewUser) {
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// set app name
			String name = getResources().getString(
					MResource.getIdByName(getApplicationContext(), "string",
							"app_name"));

			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			// allow dup shortcut create or not
			intent.putExtra("duplicate", false);

			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
					.fromContext(
							this,
							MResource.getIdByName(getApplicationContext(),
									"drawable", "icon"));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			// intent started by the shortcut
			Intent intent2 = new Intent("android.intent.action.MAIN");

			intent2.addCategory("android.intent.category.LAUNCHER");
			intent2.setComponent(new ComponentName(
					this.getPackageName(),
					"com.alvelor.game.ActivityMain"));

			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
			sendBroadcast(intent);
		}
	}

	/**
	 * Holds the bundle last seen by onCreate or onSaveInstanceState.
	 */
	public Bundle mSavedInstanceState = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
			mSavedInstanceState = savedInstanceState;
			// Set before anything else, because later steps and dialogs reach the activity through
			// sContext and GetInstance.
			sContext = this;
			
	        MobclickAgent.updateOnlineConfig(this);
	        MobclickAgent.onError(this);
	        
	        UMengAgent.setActivityMain(this);
	        
	        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
	        
	        // Missing key defaults to true; the value is then overwritten with false and committed
	        // at once, so every later launch reads false.
	        IsNewUser = sp.getBoolean("NewUser", true);

	        SharedPreferences.Editor editor = sp.edit();

	        editor.putBoolean("NewUser", false); 
	        
	        editor.commit();
	        
	        onCreatShortCut();
			
			PushMsgMgr.GetSingleton().onCreate();

			// Called before super.onCreate, so the resource paths are in place when the base
			// activity's creation runs.
			Cocos2dxHelper.initResPath(this);

			super.onCreate(savedInstanceState);
			
			// The one text field the game types into, hidden until doSetFocus.
			mEditText = new Cocos2dxEditText(this);
			mEditText.setVisibility(View.INVISIBLE);
			// Full width and content height; doEditChgPos later lays it out at the position the
			// game asks for.
			addContentView(mEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// All the remaining start-up, including the asset-copy thread, happens only if the SDK
			// platform's onActivityCreate returns true.
			if (GetSdkPlatform().onActivityCreate(this, savedInstanceState))
			{
				// Expects JSON with integer totalMem and availMem; a missing key yields "", and
				// new JSONObject("") throws JSONException, which is caught, so no pixel format
				// call is made.
				String strJson = GetItemFromMiscIniConfig("useLowFormat");
				
				try
				{
					JSONObject jsonObject = new JSONObject(strJson);
					
					int nTotalMem = jsonObject.getInt("totalMem");
					
					int nAvailMem = jsonObject.getInt("availMem");
					
					RelayNative.SetDefaultAlphaPixelFormat(nTotalMem, nAvailMem);				
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
	
				try
				{
					String strUninstallUrl = GetItemFromMiscIniConfig("uninstallUrl");
	
					ApplicationInfo appInfo = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);
	
					// The uninstall monitor starts only when CHECK_UNINSTALL metadata is true and
					// the misc config gives a non-empty uninstallUrl.
					boolean bCheckUninstall = appInfo.metaData.getBoolean("CHECK_UNINSTALL");
	
					if (bCheckUninstall && null != strUninstallUrl && !strUninstallUrl.equals("")) {
						
						// Below API 17 no user serial is passed; from 17 on, the serial from
						// getUserSerial is passed, which may be null if the lookup fails.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
							RelayNative.InitUninstallMonitor(
									Cocos2dxHelper.getCocos2dxPackageName(),
									strUninstallUrl, null);
						} else {
							RelayNative.InitUninstallMonitor(
									Cocos2dxHelper.getCocos2dxPackageName(), strUninstallUrl, getUserSerial());
						}
					}
				} catch (PackageManager.NameNotFoundException e)
				{
					e.printStackTrace();
				}
	
				InitCrashReport();
		
				// Storage checks and the asset copy run on this thread rather than the UI thread.
				new InitThread().start();
			}
	}
	
	/**
	 * Boolean.valueOf returns the shared Boolean.TRUE or Boolean.FALSE, so the reference check
	 * passes only for "true" in any case: "TRUE" enables the report, while "yes" gives FALSE and
	 * skips it.
	 */
	@SuppressLint("UseValueOf") public void InitCrashReport(){
		
		String strOpenCrashReport = GetInstance().GetItemFromMiscIniConfig("openCrashReport");
		
		if(""!=strOpenCrashReport && Boolean.FALSE!=Boolean.valueOf(strOpenCrashReport)){
			Integer nServerFd =  new Integer(0);
			Integer nClientFd =  new Integer(0);
			// Descriptors filled by native code are then passed with the private files directory
			// and the external document path, the latter given a trailing slash.
			RelayNative.GetCrashReportFd(nServerFd, nClientFd);
			RelayNative.InitCrashReport(getDir("files", Context.MODE_PRIVATE).getPath(), Cocos2dxHelper.getExternalDocPath()+"/", nServerFd, nClientFd);
		}
	}

	/**
	 * Called from CopyAssets on the copying thread, so the tip text is updated through
	 * runOnUiThread with the progress number formatted into the unzip_res string.
	 */
	@Override
	public void OnCopyProgressChanged(final int nProgress) 
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run()
			{
				mTipText.setText(String.format(getResources().getString(MResource.getIdByName(
						getApplicationContext(), "string", "unzip_res" )), nProgress));
			}
		});
		
	}
	
	/**
	 * Runs on a background thread, either InitThread or a retry thread. It copies the packed
	 * assets, reporting progress through this activity; on failure it sends a conversion event and
	 * posts a retry-or-exit dialog, and on success it continues to OnExtractResSuc.
	 */
	protected void TryCopyAssets()
	{
		try
		{
			// For example "res,script" gives the two flags "res" and "script".
			final String[] strFlags = ResCopyDir.split(",");		
			
			int versionCode = getPackageManager()
					.getPackageInfo(getPackageName(),
							PackageManager.GET_META_DATA).versionCode;
			
			boolean isSucCopy = LocationUtils.CopyAssets(getPackageResourcePath(),
					Cocos2dxHelper.getExternalAssetPath(), strFlags, versionCode, ActivityMain.this);

			if (!isSucCopy)
			{				
				SendConverion("ConversionUnpackFail");
				
				new Handler(getMainLooper()).post(new Runnable(){

					@Override
					public void run()
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
						
						builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "tip"));
						
						boolean bUseExternalStorage = Cocos2dxHelper.isUseExternalStorage();		//use sdc	
						long lAvaliableSize = 0;
						
						if(bUseExternalStorage)
						{
							lAvaliableSize = LocationUtils.getAvailableExternalMemorySize();
						}
						else {
							lAvaliableSize = LocationUtils.getAvailableInternalMemorySize();
						}
						
						// Free space is in bytes, so needSize is scaled: a needSize of 100
						// compares against 104857600.
						if (lAvaliableSize < needSize * 1024 * 1024) {
							builder.setMessage(MResource.getIdByName(
									getApplicationContext(),
									"string",
									Cocos2dxHelper.isUseExternalStorage() ? "sd_memory_lower"
											: "memory_lower"));
						} else {
							builder.setMessage(MResource.getIdByName(
									getApplicationContext(),
									"string",
									Cocos2dxHelper.isUseExternalStorage() ? "unzip_res_sd_fail"
											: "unzip_res_fail"));
						}
						
						builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "Alvelor_Retry"), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{	
								// The dialog is dismissed first; the copy then starts again from
								// the beginning on a fresh thread.
								dialog.dismiss();	
								// A retry copies again on a new thread, as InitThread does, so the
								// UI thread is not held by the copy.
								new Thread(new Runnable() {
									@Override
									public void run()
									{
										TryCopyAssets();
									}
								}).start();
							}								
						});
						
						builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "cancel"), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{					
								dialog.dismiss();
								RelayNative.doExit();
							}
						});
						
						AlertDialog noticeDialog = builder.create();			
						
						noticeDialog.show();
						
						// As with the other start-up dialogs, only the buttons can close it, so
						// the user must retry or exit.
						noticeDialog.setCancelable(false);					
					}					
				});					
			}
			else 
			{		
				OnExtractResSuc();
				
				SendConverion("ConversionUnpackSucc");
			}			
		}	
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Only matters when external storage is in use. If the medium is not mounted, it posts a
	 * dialog that ends the game from either button and returns false; MEDIA_SHARED, the card being
	 * shared elsewhere, gets its own message.
	 */
	protected boolean checkExternalStorageState()
	{
		boolean bResult = true;
				
		if(Cocos2dxHelper.isUseExternalStorage())
		{
			String strExternalStorageState = Environment.getExternalStorageState();
			
			if(!strExternalStorageState.equals(Environment.MEDIA_MOUNTED))
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				
				builder.setTitle(MResource.getIdByName(getApplicationContext(), "string", "tip"));
				
				builder.setMessage(MResource.getIdByName(getApplicationContext(), "string", 
						strExternalStorageState.equals(Environment.MEDIA_SHARED)? "sdcard_shared" : "no_sdcard"));
				
				builder.setPositiveButton(MResource.getIdByName(getApplicationContext(), "string", "confirm"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{						
						dialog.dismiss();				
						RelayNative.doExit();
					}		
				});
				
				builder.setNegativeButton(MResource.getIdByName(getApplicationContext(), "string", "cancel"), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{					
						dialog.dismiss();
						RelayNative.doExit();
					}
				});
				
				// This runs on InitThread, which has no Looper, so the dialog is made on the main one.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run()
					{
						AlertDialog noticeDialog = builder.create();
						noticeDialog.show();
						noticeDialog.setCancelable(false);
					}
				});
				
				// A false result makes InitThread stop, so no copy happens and the renderer is
				// never allowed to initialise.
				bResult = false;				
			}			
		}	
		
		return bResult;
	}
	
	/**
	 * Second stage of start-up: after the storage check it loads manifest metadata, since
	 * TryCopyAssets splits ResCopyDir and the SDK config path depends on strOperatorPath, and then
	 * sends the launch event and copies.
	 */
	private class InitThread extends Thread
	{
		@Override
		public void run()
		{	
			if(checkExternalStorageState()) {
				try {
					ApplicationInfo appInfo = getPackageManager()
							.getApplicationInfo(getPackageName(),
									PackageManager.GET_META_DATA);

					ResCopyDir = appInfo.metaData.getString("EY_RES_COPY_DIR");

					strSdkTypeName = appInfo.metaData.getString("EY_OPERATOR_TYPE");
					
				    strOperatorPath = appInfo.metaData.getString("EY_OPERATOR_PATH");
				    
				   	// The operator path is handed to the helper as well as kept in strOperatorPath
				   	// for GetItemFromSdkConfig.
				   	Cocos2dxHelper.setExternalOperatorPath(strOperatorPath);
				    
				    IsCheckConversion = appInfo.metaData.getBoolean("CHECK_CONVERSION", false);
					
				} catch (PackageManager.NameNotFoundException e) {
				}				
				
				// Conversion events are sent only for new users with CHECK_CONVERSION set;
				// TryCopyAssets sends ConversionUnpackSucc only when extraction succeeds.
				SendConverion("ConversionLaunch");
				
				TryCopyAssets();	
			}												
		}
	}
	
	/**
	 * Each resume and pause is forwarded to the analytics agent, the SDK platform and FacebookMgr
	 * after the base class.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		GetSdkPlatform().onResume();
		
		FacebookMgr.GetInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		GetSdkPlatform().onPause();
		
		FacebookMgr.GetInstance().onPause();
	}

	@Override
	protected void onRestart() { 
		super.onRestart();
		
		// Exceptions from the SDK platform are printed so the lifecycle call still completes.
		try
		{
			GetSdkPlatform().onRestart();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() { 
		super.onStart();
		
		try
		{
			GetSdkPlatform().onStart();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() { // 表示该Activity正在停止
		super.onStop();
		
		GetSdkPlatform().onStop();
	}

	/**
	 * After the managers are told, System.exit ends the whole process, so the next launch starts
	 * from a fresh process and a fresh native library.
	 */
	@Override
	protected void onDestroy() { // 表示该Activity即将被摧毁，强制退出
		super.onDestroy();
		
		PushMsgMgr.GetSingleton().onDestroy();
		
		GetSdkPlatform().onDestroy();
		
		FacebookMgr.GetInstance().onDestroy();
		
		System.exit(0);
	}

	/**
	 * FacebookMgr and then WebviewMgr get the key in turn, each stopping the chain by returning
	 * true; only when none takes it does the exit dialog appear.
	 */
	@Override
	public void onBackPressed() { 
		
		 // 添加Back键监听, 优先让SDK先监听到
		if(GetSdkPlatform().onBackPressed())
		{
			return;
		}
		else if(FacebookMgr.GetInstance().onBackPressed())
		{
			return;
		}
		else if(WebviewMgr.GetSingleton().onBackPressed()) 
		{
			return;
		}
		else 
		{
			showExitDialg();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Kept before super so the field points at the bundle that the SDK platform and
		// FacebookMgr then write into.
		mSavedInstanceState = outState; 
		super.onSaveInstanceState(outState);
		GetSdkPlatform().onSaveInstanceState(outState);
		FacebookMgr.GetInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 设置屏幕常常亮
	public void doProcKeepScreenOn(final boolean bState) {
		// Window flags are changed on the UI thread; keyguard dismissal and keep-screen-on are
		// always set or cleared together.
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bState) {
					getWindow().setFlags(
							android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
							android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					getWindow().setFlags(
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(
							android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					getWindow().clearFlags(
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}

			}
		});
	}

	/**
	 * Shows the hidden field with the given text and the cursor at its end, forces the soft
	 * keyboard and tells native code it is open. strText must be non-null because its length is
	 * read.
	 */
	public void doSetFocus(final String strText, final int nLenLimit,
			final int nKeyboardType) {

		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				mEditText.setVisibility(View.VISIBLE);

				// Type 1 gives a password field, 2 or 3 a number field, and any other value plain
				// text.
				if (1 == nKeyboardType) {
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else if (2 == nKeyboardType || 3 == nKeyboardType) {
					mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				}

				mEditText.setText(strText);
				mEditText.setFocusable(true);
				mEditText.requestFocus();

				mEditText.setSelection(strText.length());

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
				
				// The height reported is the fixed mKeyboardHeight, not a measured one.
				RelayNative.OnKeyboardShow(true, mKeyboardHeight);

				// Set again on each call, replacing the previous listener, so only one is active.
				mEditText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int keyCode, KeyEvent event) {
						boolean bRet = false;
						switch (keyCode) {

						// Back falls through to Enter, so both keys commit the text and hide the
						// keyboard, once per press: the key up is taken but does nothing.
						case KeyEvent.KEYCODE_BACK:

						case KeyEvent.KEYCODE_ENTER:
							if (KeyEvent.ACTION_DOWN == event.getAction()) {
								doReleaseFocus();
							}
							bRet = true;
							break;
						}
						return bRet;
					}
				});
			}
		});
	}

	 /**
	  * Positions the edit field with its top-left at (nL, nT); for example 10, 20, 200, 40 lays it
	  * out from (10, 20) to (210, 60).
	  */
	 public void doEditChgPos( final int nL, final int nT, final int nWidth, final int nHeight ){
	 
		 new Handler(getMainLooper()).post(new Runnable(){
	 
			 @Override
			 public void run(){
				 mEditText.layout(nL, nT, nL+nWidth,nT+nHeight);
	 		}			
		 });
	}
	
	/**
	 * Hides the field, sends its text to native code, hides the keyboard and reports it closed. It
	 * is posted to the main looper, so when the key listener calls it, it runs after the current
	 * key event.
	 */
	public void doReleaseFocus() {
		new Handler(getMainLooper()).post(new Runnable() {

			@Override
			public void run() {

				mEditText.setVisibility(View.INVISIBLE);
				String strText = mEditText.getText().toString();

				RelayNative.OnInputString(strText);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

				RelayNative.OnKeyboardShow(false, mKeyboardHeight);
			}
		});
	}

	/**
	 * If the SDK platform's doExit returns true, the platform handles leaving; otherwise a confirm
	 * dialog is posted where confirm ends the game and cancel only closes it. This dialog stays
	 * cancelable, unlike the start-up ones.
	 */
	public void showExitDialg() {
		if (!GetSdkPlatform().doExit()) {
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							sContext);

					builder.setMessage(MResource.getIdByName(
							getApplicationContext(), "string", "exit_tip"));

					builder.setTitle(MResource.getIdByName(
							getApplicationContext(), "string", "tip"));

					builder.setPositiveButton(
							MResource.getIdByName(getApplicationContext(),
									"string", "confirm"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									RelayNative.doExit();
								}
							});

					builder.setNegativeButton(
							MResource.getIdByName(getApplicationContext(),
									"string", "cancel"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder.create().show();
				}
			});
		}
	}

	/**
	 * The system low-memory flag is reported first as its own event; both memory figures are then
	 * multiplied by 1024, so 2048 is sent as 2097152, and the CPU figure goes on unchanged.
	 */
	public void procUpdateMemoryInfo(float fCpuUsage, int nUsedMemroy,
			int nAvailMemory) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);

		if (outInfo.lowMemory) {
			RelayNative.OnMemoryLow();
		}

		RelayNative.OnProcUpdateMemroyInfo(nAvailMemory * 1024,
				nUsedMemroy * 1024, fCpuUsage);
	}

	/**
	 * Reports the current type together with the one stored before, then stores the current one,
	 * so going from no network to a connection sends the new value first and EY_NONE's value
	 * second.
	 */
	public void procUpdateNetworkStatus() {
		NetworkStatus networkStatus = new NetworkStatus(sContext);

		NetworkStatus.EYNetType curType = networkStatus.getNetworkStatus();

		RelayNative.OnNetworkStatusChanged(curType.value(), netType.value());

		netType = curType;
	}

	/**
	 * The result goes to the SDK platform, then FacebookMgr, then the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GetSdkPlatform().onActivityResult(requestCode, resultCode, data);
		
		FacebookMgr.GetInstance().onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the named event only when this is the first launch and CHECK_CONVERSION is set; it is
	 * used for ConversionLaunch, ConversionUnpackSucc and ConversionUnpackFail.
	 */
	public static void SendConverion(String strType) {
		if (IsNewUser) {
			if(IsCheckConversion){
				UMengAgent.onEvent(strType);	
			}
		}
	}

	/**
	 * Gets the current user's serial through reflection on Process.myUserHandle and the user
	 * service's getSerialNumberForUser, returning it as a decimal string, or null if the service
	 * is absent or any reflective step fails.
	 */
	@SuppressLint("NewApi")
	private String getUserSerial() 
	{
		Object userManager = getSystemService(Context.USER_SERVICE);

		if (userManager == null) {
			
			Log.e(TAG, "userManager not exsit !!!");
			
			return null;
		}

		try {
			Method myUserHandleMethod = android.os.Process.class
					.getMethod("myUserHandle", (Class<?>[]) null);

			Object myUserHandle = myUserHandleMethod.invoke(
					android.os.Process.class, (Object[]) null);

			Method getSerialNumberForUser = userManager.getClass().getMethod(
					"getSerialNumberForUser", myUserHandle.getClass());

			long userSerial = (Long) getSerialNumberForUser.invoke(userManager,
					myUserHandle);
			
			return String.valueOf(userSerial);

		} catch (NoSuchMethodException e) {
			
			Log.e(TAG, "", e);
			
		} catch (IllegalArgumentException e) {
			
			Log.e(TAG, "", e);
			
		} catch (IllegalAccessException e) {
			
			Log.e(TAG, "", e);
			
		} catch (InvocationTargetException e) {
			
			Log.e(TAG, "", e);
		}

		return null;
	}
	
	/**
	 * Reads free space from whichever storage the game uses and sends it in whole megabytes,
	 * rounded down: 1610612736 bytes becomes 1536.
	 */
	public void doCheckAvaliableStorageSize() 
	{
		boolean bUseExternalStorage = Cocos2dxHelper.isUseExternalStorage();		//use sdc
		long nAvaliableSize = 0;
		
		if(bUseExternalStorage)
		{
			nAvaliableSize = LocationUtils.getAvailableExternalMemorySize();
		}
		else 
		{
			nAvaliableSize = LocationUtils.getAvailableInternalMemorySize();
		}
		
		nAvaliableSize /= 1048576;
		
		RelayNative.OnAvaliableStorageSize((int)nAvaliableSize);
	}
		
	/**
	 * Parsed config.dat, loaded on the first successful GetItemFromSdkConfig and reused
	 * afterwards.
	 */
	private JSONObject jsonSdkConfig = null;
	
	/**
	 * Returns "" until the renderer reports it is initialised. The first call after that decrypts
	 * and parses config.dat and caches it; a parse error leaves the cache empty so the next call
	 * tries again. A missing key also gives "".
	 */
	public String GetItemFromSdkConfig(String strKey)
	{
		String strReturnValue = "";
		
		if(Cocos2dxRenderer.isInit())
		{
			if(null==jsonSdkConfig)
			{
				try
				{
					String strFileData = RelayNative.DecryptFile(strOperatorPath + "config.dat");
					
					jsonSdkConfig = new JSONObject(strFileData);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					
					return strReturnValue;
				}
			}
			
			try
			{
				strReturnValue = jsonSdkConfig.has(strKey) ? jsonSdkConfig.getString(strKey) : ""; 
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}	
		}
		
		return strReturnValue;		
	}
	
	/**
	 * Reads the packed ini/misc.ini, decrypts it through native code and parses it again on every
	 * call, with no caching; a missing key or a parse error gives "".
	 */
	public String GetItemFromMiscIniConfig(String strKey)
	{		
		String strReturnValue = "";
		
		try
		{
			String strFileData = LocationUtils.getStringFromPack("ini/misc.ini", this);
			
			strFileData = RelayNative.DecryptData(strFileData.getBytes());
			
			JSONObject jsonObject = new JSONObject(strFileData);
			
			strReturnValue = jsonObject.has(strKey) ? jsonObject.getString(strKey) : ""; 
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return strReturnValue;
	}
	
	@Override
	public void ClearBackground()
	{
		// A non-empty splashDelayTime from the SDK config replaces the inherited default before
		// the base class clears the background; "1500" becomes 1500, and an empty value keeps the
		// default.
		String strSplashDelayTime = GetItemFromSdkConfig("splashDelayTime");
		
		splashDelayTime = strSplashDelayTime.compareToIgnoreCase("")==0 ? splashDelayTime : Long.valueOf(strSplashDelayTime);
				
		super.ClearBackground();
	}	
	
	/**
	 * The game library is loaded when the class initialises, before onCreate makes any native
	 * call.
	 */
	static 
	{
		System.loadLibrary("game");
	}
}
