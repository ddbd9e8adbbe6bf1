/*
 * Drives QHSdkPlatform, taken from a launched activity, through initSDK, login, pay, the back key
 * and enter, while the test sets the account and paid state that Matrix answers with. start()
 * launches the game, inits the platform with a chosen OpenSdkExit and performs a cancelled
 * sign-in. signIn() captures output afresh and then logs in, so each assertion reads only what
 * that login and the calls after it printed.
 */
package com.alvelor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alvelor.base.ISdkPlatform;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The calls the native game makes on the 360 platform after a launch.
 */
@RunWith(RobolectricTestRunner.class)
public class QHSdkPlatformTest {
	/**
	 * The string ends after the OpenSdkExit key; start appends the value and the closing brace.
	 */
	private static final String CONFIG = "{\"TokenCallBack\":\"http://t.test\",\"PayCallBack\":\"http://pay.test\",\"OpenSdkExit\":";

	private ActivityMain mActivity;

	/** Launches the game and inits the SDK with the given OpenSdkExit, signed out. */
	private ISdkPlatform start(int nOpenSdkExit) throws Exception {
		mActivity = TestGame.launch();
		ISdkPlatform platform = mActivity.GetSdkPlatform();
		platform.initSDK(mActivity, CONFIG + nOpenSdkExit + "}", null);
		// Payments report failure until setPaid(true) is called.
		Matrix.setPaid(false);
		signIn(platform, null, null);
		return platform;
	}

	/** Signs in the account (null: a cancelled sign-in) and keeps only what follows. */
	private static void signIn(ISdkPlatform platform, String strId, String strNick) throws Exception {
		Matrix.setAccount(strId, "name" + strId, strNick);
		TestGame.capture();
		// login returns 0 even for a cancelled sign-in; the outcome only shows in what is printed.
		assertEquals(0, platform.login(""));
		TestGame.idle();
	}

	@Test
	public void initSdkParsesConfigAndGatesLogin() throws Exception {
		mActivity = TestGame.launch();
		// A platform that was never inited refuses login with -1.
		assertEquals(-1, new QHSdkPlatform().login(""));
		ISdkPlatform platform = mActivity.GetSdkPlatform();
		platform.initSDK(mActivity, CONFIG + "1}", null);
		platform.initSDK(mActivity, "{\"TokenCallBack\":\"t\",\"PayCallBack\":\"p\"}", null);
		// Only the second config, which lacks OpenSdkExit, is logged as a parse error. Splitting
		// with limit -1 keeps trailing pieces, so the count is exact.
		assertEquals(1, TestGame.printed().split("LogMsg\\(parse sdk param error\\)", -1).length - 1);
	}

	@Test
	public void loginReportsUserAndSwitchesAccount() throws Exception {
		ISdkPlatform platform = start(1);
		// The cancelled sign-in from start logs a failure and reports no login to the engine.
		assertTrue(TestGame.printed().contains("LogMsg(get_user_fail)"));
		assertFalse(TestGame.printed().contains("OnLogin"));
		signIn(platform, "7", "Nick");
		String strOut = TestGame.printed();
		assertTrue(strOut.contains("Matrix.execute(login, "));
		assertTrue(strOut.contains("MobclickAgent.onEvent(ConversionSdkLoginBeg)"));
		assertTrue(strOut.contains("MobclickAgent.onEvent(ConversionSdkLoginEnd)"));
		assertTrue(strOut.contains("OnLogin(0, {\"userId\":\"7\",\"userName\":\"Nick\"})"));
		signIn(platform, "8", "Bee");
		// A second sign-in while already signed in goes through switch_account instead of login.
		assertTrue(TestGame.printed().contains("Matrix.execute(switch_account, "));
		assertTrue(TestGame.printed().contains("OnLogin(0, {\"userId\":\"8\",\"userName\":\"Bee\"})"));
	}

	@Test
	public void payCarriesOrderAndReportsResult() throws Exception {
		ISdkPlatform platform = start(1);
		signIn(platform, "7", "Nick");
		TestGame.capture();
		assertEquals(0, platform.pay("{\"goodsPrice\":\"6\",\"goodsName\":\"Gem\",\"goodsId\":\"g1\",\"accountId\":\"a1\",\"serverId\":\"s1\",\"orderId\":\"o1\"}"));
		TestGame.idle();
		String strOut = TestGame.printed();
		for (String strValue : new String[] { "amount=6", "notify_uri=http://pay.test", "product_name=Gem", "product_id=g1",
				"app_user_id=a1", "app_ext1=s1", "app_order_id=o1", "qihoo_user_id=7" }) {
			// Each value must be followed by a comma or a closing brace, so amount=6 cannot also
			// match a longer value such as amount=60.
			assertTrue(strValue, strOut.contains(strValue + ",") || strOut.contains(strValue + "}"));
		}
		// The token is 36 characters of hex digits and dashes.
		assertTrue(strOut.matches("(?s).*access_token=[0-9a-f-]{36}.*"));
		assertTrue(strOut.contains("\"ret\":false"));
		Matrix.setPaid(true);
		platform.pay("{\"goodsPrice\":\"6\"}");
		TestGame.idle();
		assertTrue(TestGame.printed().contains("\"ret\":true"));
		TestGame.capture();
		// Malformed JSON returns -1 before anything reaches Matrix or the engine.
		assertEquals(-1, platform.pay("{goodsPrice"));
		TestGame.idle();
		assertFalse(TestGame.printed().contains("Matrix.execute"));
		assertFalse(TestGame.printed().contains("OnPay"));
	}

	/** Presses back and answers the dialog that shows with the given button. */
	private AlertDialog back(int nButton) {
		mActivity.onBackPressed();
		TestGame.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(nButton).performClick();
		TestGame.idle();
		return dialog;
	}

	@Test
	public void backKeyExitsThroughSdkDialog() throws Exception {
		start(1);
		TestGame.capture();
		AlertDialog dialog = back(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the game running, with no exit call.
		assertFalse(mActivity.isFinishing());
		assertFalse(TestGame.printed().contains("doExit()"));
		back(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mActivity.isFinishing());
		assertTrue(TestGame.printed().contains("doExit()"));
	}

	@Test
	public void homepageOpensForumForUser() throws Exception {
		ISdkPlatform platform = start(1);
		signIn(platform, "7", "Nick");
		TestGame.capture();
		assertEquals(0, platform.enter("news"));
		TestGame.idle();
		// Any key other than homepage does nothing visible.
		assertEquals("", TestGame.printed());
		assertEquals(0, platform.enter("homepage"));
		TestGame.idle();
		// The forum call carries the signed-in user's id.
		assertTrue(TestGame.printed().matches("(?s)Matrix\\.execute\\(bbs, .*qihoo_user_id=7[,}].*"));
	}
}
