/*
 * Drives FacebookMgr.shareFB with the Facebook app installed in the shadow package manager. It
 * checks the ACTION_SEND intent that starts, that the share object built on the first call is
 * reused on the second, and that the activity passes its pause, resume and save-state callbacks on
 * to that object in order.
 */
package com.alvelor.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alvelor.game.ActivityMain;
import com.alvelor.game.TestGame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookMgrTest {
	@Test
	public void shareIsMadeOnceSendsTheLinkAndFollowsTheActivity() throws Exception {
		ActivityMain activity = TestGame.launch();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.facebook.katana";
		// Without this installed package the share intent has no target.
		shadowOf(activity.getPackageManager()).installPackage(info);
		FacebookMgr mgr = FacebookMgr.GetInstance();
		String json = "{\"Title\":\"Join\",\"Desc\":\"A new world\",\"PageUrl\":\"http://example.com/p\"}";
		mgr.shareFB(json);
		TestGame.idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.facebook.katana", intent.getPackage());
		assertEquals("Join", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		// Title becomes the subject, and EXTRA_TEXT joins Desc and PageUrl with a newline.
		assertEquals("A new world\nhttp://example.com/p", intent.getStringExtra(Intent.EXTRA_TEXT));

		Field field = FacebookMgr.class.getDeclaredField("facebookShare");
		field.setAccessible(true);
		final Object share = field.get(mgr);
		mgr.shareFB(json);
		TestGame.idle();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		// The second share reuses the object the first one built.
		assertSame(share, field.get(mgr));

		// The share's lifecycle members do nothing, so a recording wrapper shows what reaches it.
		final List<String> calls = new ArrayList<String>();
		field.set(mgr, Proxy.newProxyInstance(IFacebookShare.class.getClassLoader(),
				new Class<?>[] { IFacebookShare.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.invoke(share, args);
				}));
		TestGame.controller.pause().resume().saveInstanceState(new Bundle());
		// Put back right after the calls so the singleton, which outlives this test, holds the
		// real object again.
		field.set(mgr, share);
		assertEquals(Arrays.asList("onPause", "onResume", "onSaveInstanceState"), calls);
	}
}
