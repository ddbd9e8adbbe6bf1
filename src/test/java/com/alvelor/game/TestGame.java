package com.alvelor.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Launches the game as the launcher does and reads what the engine stand-in was told.
 */
public final class TestGame {
	private static ByteArrayOutputStream sOut = new ByteArrayOutputStream();
	/**
	 * Kept static so tests can drive later lifecycle steps on the same activity.
	 */
	public static ActivityController<ActivityMain> controller;

	public static ActivityMain launch() throws InterruptedException {
		return launch(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Launches ActivityMain with external storage in the given state, lets its launch thread end
	 * and runs what it handed the main thread.
	 */
	public static ActivityMain launch(String strStorageState) throws InterruptedException {
		// A fresh capture, so printed() holds only this launch's output.
		capture();
		ShadowEnvironment.setExternalStorageState(strStorageState);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.alvelor.ahxy.qh", ActivityMain.class.getName());
		controller = Robolectric.buildActivity(ActivityMain.class, intent);
		ActivityMain activity = controller.setup().get();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// InitThread is matched by class name and joined for up to ten seconds, so its posts
			// are queued before idle runs them.
			if (thread.getClass().getName().equals(ActivityMain.class.getName() + "$InitThread")) {
				thread.join(10000);
			}
		}
		idle();
		return activity;
	}

	/**
	 * From now on, what goes to System.out (each call the engine stand-in gets) is kept.
	 */
	public static void capture() {
		sOut = new ByteArrayOutputStream();
		// Autoflush, so printed() sees each line as soon as it is written.
		System.setOut(new PrintStream(sOut, true));
	}

	public static String printed() {
		return sOut.toString();
	}

	/**
	 * Runs every task of the main thread, delayed ones included.
	 */
	public static void idle() {
		// Delayed tasks run too, so posted delays need no real waiting.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
