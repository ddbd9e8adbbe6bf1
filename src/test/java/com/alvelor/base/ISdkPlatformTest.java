/*
 * Checks, on the platform a launched ActivityMain hands out, how pay and loginComplete copy JSON
 * keys into the platform's public mPayDescInfo and mLoginInfo fields, and that checkSdkFunc
 * rejects empty names on a platform that was never inited. The first two tests begin with start(),
 * which launches the game, inits the platform with an empty config and only then resets the
 * captured output.
 */
package com.alvelor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules every platform takes from ISdkPlatform, run on the launched game's platform.
 */
@RunWith(RobolectricTestRunner.class)
public class ISdkPlatformTest {
	/** Launches the game and inits its platform; keeps only what is printed after. */
	private static ISdkPlatform start() throws Exception {
		ActivityMain activity = TestGame.launch();
		ISdkPlatform platform = activity.GetSdkPlatform();
		// An empty config object; none of the checks below read a config key.
		platform.initSDK(activity, "{}", null);
		TestGame.capture();
		return platform;
	}

	@Test
	public void payTurnsMissingKeysIntoEmpty() throws Exception {
		ISdkPlatform platform = start();
		assertEquals(0, platform.pay("{\"orderId\":\"o1\",\"extension\":\"x\"}"));
		assertEquals("o1", platform.mPayDescInfo.strOrderId);
		assertEquals("x", platform.mPayDescInfo.strGoodextension);
		// Keys absent from the pay JSON come back as empty strings, not null.
		assertEquals("", platform.mPayDescInfo.strGoodsId);
		assertEquals("", platform.mPayDescInfo.strUserName);
	}

	@Test
	public void loginCompleteParsesTime() throws Exception {
		ISdkPlatform platform = start();
		platform.loginComplete("{\"time\":\"1700000000\",\"serverId\":\"s1\",\"accountId\":\"a1\",\"isFirstLogin\":true,\"PlayerLevel\":\"9\"}");
		assertEquals(1700000000L, platform.mLoginInfo.lTime);
		assertEquals("s1", platform.mLoginInfo.strServerId);
		assertEquals("a1", platform.mLoginInfo.strAccountId);
		assertEquals("9", platform.mLoginInfo.strUserLevel);
		assertTrue(platform.mLoginInfo.bIsFirstLogin);
		assertTrue(TestGame.printed().contains("MobclickAgent.onEvent(ConversionLoginComplete)"));
		// This call has a numeric time and no isFirstLogin or serverId, so the flag turns false
		// and serverId resets to empty: each call rebuilds every field rather than keeping the
		// previous one.
		platform.loginComplete("{\"time\":5}");
		assertFalse(platform.mLoginInfo.bIsFirstLogin);
		assertEquals("", platform.mLoginInfo.strServerId);
		platform.loginComplete("{\"serverId\":\"s2\"}");
		// Without a time key the parsed time falls back to 0.
		assertEquals(0L, platform.mLoginInfo.lTime);
		assertEquals("s2", platform.mLoginInfo.strServerId);
	}

	@Test
	public void checkSdkFuncRefusesNoNameBeforeInit() {
		// Made straight from the factory by name and never inited.
		ISdkPlatform platform = SdkPlatformFactory.getSingleton().createSdkPlatform("QHSdkPlatform");
		assertFalse(platform.checkSdkFunc(null));
		assertFalse(platform.checkSdkFunc(""));
	}
}
