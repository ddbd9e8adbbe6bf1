/*
 * Tests EyPushService under Robolectric by driving it only through broadcasts. Each test starts
 * from a freshly created service, then checks the entries it keeps in its local notification
 * preferences, the notifications it posts and the services it starts. After each broadcast the
 * helper calls TestGame.idle before assertions run. The background test also polls for at most 80
 * × 100 ms = 8 s until an entry is gone.
 */
package com.alvelor.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.alvelor.ahxy.qh.Manifest;
import com.alvelor.game.ActivityMain;
import com.alvelor.game.TestGame;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EyPushServiceTest {
	private Application app;
	private SharedPreferences sp;

	@Before
	public void startService() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.JPUSH_MESSAGE);
		Robolectric.buildService(EyPushService.class).create();
		// The preferences the service writes, keyed by entry id, read back by the assertions.
		sp = app.getSharedPreferences(EyPushService.SP_LOCALNOTIFICATION, 0);
	}

	/**
	 * A null id or data leaves that extra out, so incomplete requests can be sent.
	 */
	private void send(String action, String id, String data) {
		Intent intent = new Intent(action);
		if (id != null) {
			intent.putExtra("id", id);
		}
		if (data != null) {
			intent.putExtra("data", data);
		}
		app.sendBroadcast(intent);
		TestGame.idle();
	}

	/**
	 * Makes the given package the top activity of the only running task, putting the game in front
	 * or behind.
	 */
	private void topTask(String strPackage) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(strPackage, "Top");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	/**
	 * The time is in milliseconds since the epoch, as compared with System.currentTimeMillis
	 * below.
	 */
	private static String entry(String title, long time) {
		return "{\"title\":\"" + title + "\",\"msg\":\"Come back\",\"time\":" + time + "}";
	}

	@Test
	public void launchingTheGameStartsTheService() throws Exception {
		TestGame.launch();
		// The started intent must carry the push action and resolve to EyPushService through the
		// manifest.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(EyPushService.INTENT_PUSHSERVICE, intent.getAction());
		assertEquals(EyPushService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
	}

	@Test
	public void broadcastsAddReplaceAndDeleteEntries() {
		// The same id replaces its entry, so a holds Second. An add without data or without id,
		// and a delete without id, change nothing, leaving one entry until deleting a empties the
		// store.
		send(EyPushService.ADD_LOCALNOTIFICATION, "a", entry("First", 1));
		send(EyPushService.ADD_LOCALNOTIFICATION, "a", entry("Second", 1));
		assertEquals(entry("Second", 1), sp.getString("a", null));
		send(EyPushService.ADD_LOCALNOTIFICATION, "b", null);
		send(EyPushService.ADD_LOCALNOTIFICATION, null, entry("Third", 1));
		send(EyPushService.DEL_LOCALNOTIFICATION, null, null);
		assertEquals(1, sp.getAll().size());
		send(EyPushService.DEL_LOCALNOTIFICATION, "a", null);
		assertTrue(sp.getAll().isEmpty());
	}

	@Test
	public void dueEntriesAreShownOnlyInTheBackground() throws Exception {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		topTask("com.other");
		// One entry due a second ago and one due in an hour: only the due one is shown and
		// removed.
		send(EyPushService.ADD_LOCALNOTIFICATION, "due", entry("Energy full", System.currentTimeMillis() - 1000));
		send(EyPushService.ADD_LOCALNOTIFICATION, "later", entry("Later", System.currentTimeMillis() + 3600000));
		for (int i = 0; i < 80 && sp.contains("due"); i++) {
			Thread.sleep(100);
		}
		assertFalse(sp.contains("due"));
		assertTrue(sp.contains("later"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Energy full", shadowOf(n).getContentTitle());
		assertEquals("Come back", shadowOf(n).getContentText());
		// Tapping the notification opens ActivityMain.
		assertEquals(ActivityMain.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// With the game on top, an entry due since time 0 is still removed, yet nothing is posted.
		nm.cancelAll();
		topTask(app.getPackageName());
		send(EyPushService.ADD_LOCALNOTIFICATION, "seen", entry("In game", 0));
		for (int i = 0; i < 80 && sp.contains("seen"); i++) {
			Thread.sleep(100);
		}
		assertFalse(sp.contains("seen"));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void systemEventsRestartTheService() {
		// Boot, unlock and connectivity broadcasts each start the push service again.
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT, ConnectivityManager.CONNECTIVITY_ACTION }) {
			send(action, null, null);
			assertEquals(EyPushService.INTENT_PUSHSERVICE, shadowOf(app).getNextStartedService().getAction());
		}
	}
}
