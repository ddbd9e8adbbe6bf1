/*
 * Shares a link through QQMgr twice. With QQ absent, it only logs and starts no activity. Once the
 * QQ package is installed, it starts an ACTION_SEND intent aimed at that package, with Title as
 * the subject and Desc and PageUrl, joined by a newline, as the text.
 */
package com.alvelor.qq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQMgrTest {
	@Test
	public void linkGoesToQQAndIsLoggedWithoutIt() throws Exception {
		ActivityMain activity = TestGame.launch();
		String json = "{\"Title\":\"Join\",\"Desc\":\"A new world\",\"PageUrl\":\"http://example.com/p\"}";
		QQMgr.GetInstance().shareQQ(json);
		TestGame.idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(TestGame.printed().contains("LogMsg(QQ is not installed)"));

		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mobileqq";
		// The same JSON is shared again, now with QQ present.
		shadowOf(activity.getPackageManager()).installPackage(info);
		QQMgr.GetInstance().shareQQ(json);
		TestGame.idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.tencent.mobileqq", intent.getPackage());
		assertEquals("Join", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A new world\nhttp://example.com/p", intent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
