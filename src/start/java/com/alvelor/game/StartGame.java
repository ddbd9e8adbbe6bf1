package com.alvelor.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Android (Robolectric) launches the game as the launcher does, with the network
 * connected and external storage mounted. What the engine stand-in is told goes to the console;
 * the tip text is printed and the window is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		// Set before the activity is built, so its startup already sees storage mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The launcher's intent, aimed by class name at the app's package.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.alvelor.ahxy.qh", ActivityMain.class.getName());
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
		// Waits for ActivityMain's nested InitThread, found by its class name among live threads.
		// A thread that has already ended is absent from this set and needs no wait.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals(ActivityMain.class.getName() + "$InitThread")) {
				thread.join();
			}
		}
		// Then runs whatever was posted to the main looper, including anything that thread posted.
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();

		// mTipText is a private field of Cocos2dxActivity, so it is read by reflection; renaming
		// the field breaks this.
		Field tipText = Cocos2dxActivity.class.getDeclaredField("mTipText");
		tipText.setAccessible(true);
		System.out.println("Tip text: " + ((TextView) tipText.get(activity)).getText());

		View window = activity.getWindow().getDecorView();
		// Uses the laid-out size; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist under the working directory, or opening the file
		// fails.
		File png = new File(System.getProperty("user.dir"), "target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window saved as " + png);
	}
}
