/*
 * Shares through WeixinMgr.doShareContext with or without a WeChat package of version 1400
 * installed. It checks the extras of the intent that starts, the status reported to the engine
 * when a share cannot or should not happen, and that no WeixinMsg is made while the weixin config
 * key is missing. setUp launches a fresh activity and clears the singleton's cached WeixinMsg.
 */
package com.alvelor.weixin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.TestGame;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeixinMgrTest {
	private static final String TEXT = "{\"ShareType\":\"Text\",\"Text\":\"Come play\"}";
	private ActivityMain activity;

	@Before
	public void setUp() throws Exception {
		activity = TestGame.launch();
		// The singleton keeps its WeixinMsg (and that one an older activity) across tests.
		Field weixin = WeixinMgr.class.getDeclaredField("weixin");
		weixin.setAccessible(true);
		weixin.set(WeixinMgr.GetInstance(), null);
	}

	private void installWeixin() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = 1400;
		// This versionCode is the WeixinVersion that the status report echoes.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private Intent share(String json) {
		WeixinMgr.GetInstance().doShareContext(json);
		TestGame.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void textGoesToTimelineButEmptyTextSendsNothing() throws Exception {
		installWeixin();
		// An empty Text sends nothing.
		assertNull(share("{\"ShareType\":\"Text\",\"Text\":\"\"}"));
		Intent intent = share(TEXT);
		assertEquals("com.tencent.mm", intent.getPackage());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, intent.getIntExtra("scene", -1));
		assertEquals("Come play", intent.getStringExtra("text"));
		// The transaction id begins with the share type.
		assertTrue(intent.getStringExtra("transaction").startsWith("text"));
		assertEquals("wx_test_id", WeixinMsg.m_AppId);
	}

	@Test
	public void linkGoesWithIconThumbnail() throws Exception {
		installWeixin();
		Intent intent = share("{\"Title\":\"Join\",\"Desc\":\"A new world\",\"PageUrl\":\"http://example.com/p\"}");
		assertEquals("Join", intent.getStringExtra("title"));
		assertEquals("A new world", intent.getStringExtra("description"));
		assertEquals("http://example.com/p", intent.getStringExtra("webpageUrl"));
		// Bytes 1 to 3 of a PNG file read "PNG", so the thumbnail holds PNG data.
		assertEquals("PNG", new String(intent.getByteArrayExtra("thumbData"), 1, 3));
	}

	@Test
	public void missingWeixinOrInfoQueryAnswersStatus() throws Exception {
		assertNull(share(TEXT));
		assertTrue(TestGame.printed().contains(
				"OnWeixinShareRst({\"bWeixinInstall\":\"0\",\"bWeixinOpenApi\":\"0\",\"WeixinVersion\":\"0\"})"));
		// registerApp failed without WeChat, so the built-in id is used
		assertEquals(WeixinMsg.APP_ID, WeixinMsg.m_AppId);

		installWeixin();
		// The GetWeixinInfo scene only answers with the status and starts no activity.
		assertNull(share("{\"Scene\":\"GetWeixinInfo\"}"));
		assertTrue(TestGame.printed().contains(
				"OnWeixinShareRst({\"bWeixinInstall\":\"1\",\"bWeixinOpenApi\":\"1\",\"WeixinVersion\":\"1400\"})"));
	}

	@Test
	public void withoutConfigNothingIsMadeAndNextCallTriesAgain() throws Exception {
		installWeixin();
		String weixinConfig = activity.GetItemFromSdkConfig("weixin");
		Field field = ActivityMain.class.getDeclaredField("jsonSdkConfig");
		field.setAccessible(true);
		JSONObject config = (JSONObject) field.get(activity);
		// The activity's parsed config is edited in place, so removing the key hides it from
		// WeixinMgr.
		config.remove("weixin");
		assertNull(share(TEXT));
		config.put("weixin", new JSONObject(weixinConfig));
		// The failed attempt was not cached; the next share succeeds once the key is back.
		assertNotNull(share(TEXT));
	}
}
