/*
 * Runs ActivityMain's launch path under Robolectric and checks what follows from it: the first-run
 * shortcut and asset extraction, config read through the engine, stopping on no network or
 * unusable storage, retrying a failed extraction, and passing the back key, lifecycle, text input
 * and device status on to the platform or the engine. Engine calls are read back from System.out
 * as captured by TestGame. Dialogs are answered by clicking their buttons and then draining the
 * main looper. The helpers read private fields by reflection, look up string resources by name and
 * set the shadow active network.
 */
package com.alvelor.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvelor.base.ISdkPlatform;

import java.io.File;
import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	/**
	 * Reads a private field declared on the given class, which may be a superclass of obj's class.
	 */
	private static Object field(Class<?> type, Object obj, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	private static String string(String name) {
		// Resolves the resource id by name through MResource, then loads the string from the test
		// application.
		return RuntimeEnvironment.getApplication().getString(MResource.getIdByName(RuntimeEnvironment.getApplication(), "string", name));
	}

	/** The latest dialog's message, after its button is clicked. */
	private static String click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message is read before the click, because the click dismisses the dialog and starts
		// whatever comes next.
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(which).performClick();
		TestGame.idle();
		return message;
	}

	private static void network(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A negative type means no active network at all; any other value becomes a connected
		// network of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void firstLaunchExtractsAndStartsTheEngine() throws Exception {
		ActivityMain activity = TestGame.launch();
		String out = TestGame.printed();
		assertTrue(ActivityMain.IsNewUser);
		// On a first launch the install-shortcut broadcast is the first broadcast sent.
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(string("app_name"), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(ActivityMain.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertTrue(new File(Cocos2dxHelper.getExternalAssetPath(), "res/ui/title.txt").isFile());
		assertTrue(new File(Cocos2dxHelper.getExternalAssetPath(), "qh/config.dat").isFile());
		// Once extraction is done, the tip shows the unzip message formatted with 100.
		assertEquals(String.format(string("unzip_res"), 100), ((TextView) field(Cocos2dxActivity.class, activity, "mTipText")).getText().toString());
		int launch = out.indexOf("MobclickAgent.onEvent(ConversionLaunch)");
		// ConversionLaunch must be printed before the engine is handed the activity.
		assertTrue(launch >= 0 && out.indexOf("setActivityMain(") > launch && out.contains("MobclickAgent.onEvent(ConversionUnpackSucc)"));
		assertTrue(Cocos2dxRenderer.isInit());
		// 500 is the tests' splashDelayTime config value, the same value
		// configIsReadThroughTheEngine reads back.
		assertEquals(500L, field(Cocos2dxActivity.class, activity, "splashDelayTime"));
		// misc.ini of the tests' package
		assertTrue(out.contains("SetDefaultAlphaPixelFormat(512, 128)"));
		assertTrue(out.contains("InitUninstallMonitor(com.alvelor.ahxy.qh, http://localhost/uninstalled, "));
		assertTrue(out.contains("GetCrashReportFd(0, 0)") && out.contains("InitCrashReport("));

		// the same version is extracted once
		File extracted = new File(Cocos2dxHelper.getExternalAssetPath(), "res/ui/title.txt");
		// One extracted file is deleted before the game is launched again; the file stays missing
		// because the same version is not extracted a second time.
		extracted.delete();
		TestGame.launch();
		assertFalse(ActivityMain.IsNewUser);
		// A second launch reports no ConversionLaunch but still starts the engine.
		assertFalse(TestGame.printed().contains("ConversionLaunch"));
		assertTrue(TestGame.printed().contains("setActivityMain("));
		assertFalse(extracted.exists());
	}

	@Test
	public void configIsReadThroughTheEngine() throws Exception {
		ActivityMain activity = TestGame.launch();
		TestGame.capture();
		assertEquals("500", activity.GetItemFromSdkConfig("splashDelayTime"));
		// An unknown key gives an empty string, not null.
		assertEquals("", activity.GetItemFromSdkConfig("none"));
		// No DecryptFile call after launch, so the config read during launch is reused.
		assertFalse(TestGame.printed().contains("DecryptFile"));
		// ConfigSingle answers with the same values as the activity.
		assertEquals("500", ConfigSingle.getInstance().GetItemFromSdkConfig("splashDelayTime"));
		assertEquals("true", activity.GetItemFromMiscIniConfig("openCrashReport"));
		assertEquals("true", ConfigSingle.getInstance().GetItemFromMiscIniConfig("openCrashReport"));
	}

	@Test
	public void noNetworkOffersSettingsThenExits() throws Exception {
		// No active network is set before the launch.
		network(-1);
		ActivityMain activity = TestGame.launch();
		assertEquals(string("network_none"), click(DialogInterface.BUTTON_POSITIVE));
		// The positive button opens the wireless settings screen, and the game then exits without
		// ever starting the engine.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(TestGame.printed().contains("doExit()"));
		assertFalse(TestGame.printed().contains("setActivityMain("));
	}

	@Test
	public void storageNotMountedStopsTheLaunch() throws Exception {
		// Each of these states stops the launch with its own dialog.
		for (String state : new String[] { Environment.MEDIA_REMOVED, Environment.MEDIA_SHARED }) {
			ActivityMain activity = TestGame.launch(state);
			// The == comparison holds because state is always one of the two constants taken from
			// the array.
			String message = click(state == Environment.MEDIA_SHARED ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
			assertEquals(string(state == Environment.MEDIA_SHARED ? "sdcard_shared" : "no_sdcard"), message);
			assertTrue(TestGame.printed().contains("doExit()"));
			assertFalse(TestGame.printed().contains("ConversionLaunch"));
			// When storage is unusable, nothing is extracted and no config is loaded.
			assertFalse(new File(Cocos2dxHelper.getExternalAssetPath()).exists());
			assertEquals("", activity.GetItemFromSdkConfig("splashDelayTime"));
		}
	}

	@Test
	public void failedExtractionRetries() throws Exception {
		Cocos2dxHelper.initResPath(RuntimeEnvironment.getApplication());
		File assets = new File(Cocos2dxHelper.getExternalAssetPath());
		// A plain file at the asset path makes extraction fail until the file is deleted.
		assets.getParentFile().mkdirs();
		assets.createNewFile();
		ActivityMain activity = TestGame.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string("Alvelor_Retry"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(string("unzip_res_sd_fail"), click(DialogInterface.BUTTON_POSITIVE));
		// The retry runs off the UI thread, so this waits up to about ten seconds for a second
		// dialog to replace the first.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == dialog; i++) {
			Thread.sleep(100);
			TestGame.idle();
		}
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// With the blocking file gone, the next retry can succeed.
		assets.delete();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only one main-thread task runs here and the rest stay queued, so the tip can be read
		// before any progress update is applied.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// setActivityMain is printed from the copying thread, so it is polled without idling the
		// looper.
		for (int i = 0; i < 100 && !TestGame.printed().contains("setActivityMain("); i++) {
			Thread.sleep(100);
		}
		// the copy ran off the UI thread, so its progress still waits there
		TextView tip = (TextView) field(Cocos2dxActivity.class, activity, "mTipText");
		assertEquals(String.format(string("unzip_res"), 0), tip.getText().toString());
		TestGame.idle();
		assertTrue(new File(assets, "res/ui/title.txt").isFile());
		// The earlier failures are still reported, even though the last attempt succeeded.
		assertTrue(TestGame.printed().contains("MobclickAgent.onEvent(ConversionUnpackFail)"));
		assertTrue(TestGame.printed().contains("setActivityMain("));
	}

	@Test
	public void backKeyGoesToThePlatformThenAsksToQuit() throws Exception {
		ActivityMain activity = TestGame.launch();
		// With OpenSdkExit 0, back handling ends in the game's own exit dialog.
		activity.GetSdkPlatform().initSDK(activity, "{\"TokenCallBack\":\"t\",\"PayCallBack\":\"p\",\"OpenSdkExit\":0}", null);
		activity.onBackPressed();
		TestGame.idle();
		assertEquals(string("exit_tip"), click(DialogInterface.BUTTON_POSITIVE));
		assertTrue(TestGame.printed().contains("doExit()"));
	}

	@Test
	public void lifecycleReachesThePlatform() throws Exception {
		final StringBuilder calls = new StringBuilder();
		// Records each lifecycle call it receives; onBackPressed returns true to mark the key as
		// handled.
		ISdkPlatform platform = new ISdkPlatform() {
			public int login(String s) { return 0; }
			public void onResume() { calls.append("resume "); }
			public void onPause() { calls.append("pause "); }
			public void onStart() { calls.append("start "); }
			public void onRestart() { calls.append("restart "); }
			public void onStop() { calls.append("stop "); }
			public void onActivityResult(int request, int result, Intent data) { calls.append("result" + request + " "); }
			public void onSaveInstanceState(Bundle out) { calls.append("save "); }
			public boolean onBackPressed() { calls.append("back "); return true; }
		};
		ActivityMain activity = TestGame.launch();
		Field sdk = ActivityMain.class.getDeclaredField("sdkPlatform");
		sdk.setAccessible(true);
		// sdkPlatform is static, so the real platform is saved here and put back in finally for
		// the tests that follow.
		Object real = sdk.get(null);
		sdk.set(null, platform);
		try {
			TestGame.controller.pause().stop().restart().resume().saveInstanceState(new Bundle());
			activity.onActivityResult(7, 0, null);
			activity.onBackPressed();
			TestGame.idle();
			// Because the recorder handled back, no exit dialog appears.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			// Robolectric's restart runs onRestart and then onStart, which is why start follows
			// restart.
			assertEquals("pause stop restart start resume save result7 back ", calls.toString());
		} finally {
			sdk.set(null, real);
		}
	}

	@Test
	public void textInputGoesToTheEngine() throws Exception {
		ActivityMain activity = TestGame.launch();
		EditText edit = (EditText) field(ActivityMain.class, activity, "mEditText");
		assertEquals(View.INVISIBLE, edit.getVisibility());
		// The edit field then holds the text, with the cursor at its end (4 for "name") and
		// password masking, and the engine is told the keyboard is shown.
		activity.doSetFocus("name", 16, 1);
		TestGame.idle();
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("name", edit.getText().toString());
		assertEquals(4, edit.getSelectionStart());
		assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(TestGame.printed().contains("OnKeyboardShow(true, 300)"));
		activity.doEditChgPos(10, 20, 100, 30);
		TestGame.idle();
		// doEditChgPos takes x, y, width and height: right is 10 + 100 and bottom is 20 + 30.
		assertEquals("10 20 110 50", edit.getLeft() + " " + edit.getTop() + " " + edit.getRight() + " " + edit.getBottom());
		edit.append("!");
		// Enter sends the edited text to the engine, hides the field and reports the keyboard
		// hidden, in that order.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestGame.idle();
		assertEquals(View.INVISIBLE, edit.getVisibility());
		assertTrue(TestGame.printed().contains("OnInputString(name!)\nOnKeyboardShow(false, 300)"));
	}

	@Test
	public void screenAndStatusReports() throws Exception {
		ActivityMain activity = TestGame.launch();
		activity.doProcKeepScreenOn(true);
		TestGame.idle();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.doProcKeepScreenOn(false);
		TestGame.idle();
		// Passing false clears the keep-screen-on flag again.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.lowMemory = true;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		// With lowMemory set, the engine first gets OnMemoryLow. The two sizes are multiplied by
		// 1024 and passed in reverse order, so 100 and 200 become 204800 and 102400, and 1.5
		// passes through unchanged.
		activity.procUpdateMemoryInfo(1.5f, 100, 200);
		network(ConnectivityManager.TYPE_WIFI);
		// Wi-Fi is reported as 1 and mobile as 2, each report giving the new status before the
		// previous one.
		activity.procUpdateNetworkStatus();
		network(ConnectivityManager.TYPE_MOBILE);
		activity.procUpdateNetworkStatus();
		// With Robolectric's 4096-byte blocks, 786432 available blocks make 3 GiB, reported as
		// 3072 megabytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 786432, 786432);
		activity.doCheckAvaliableStorageSize();
		assertTrue(TestGame.printed().contains("OnMemoryLow()\nOnProcUpdateMemroyInfo(204800, 102400, 1.5)\n"
				+ "OnNetworkStatusChanged(1, 2)\nOnNetworkStatusChanged(2, 1)\nOnAvaliableStorageSize(3072)"));
	}
}
