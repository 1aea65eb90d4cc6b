package com.ixvito.mtho2o.agent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start (README): starts the stand-in server, launches the app's launcher activity under
 * Robolectric and follows the screens until one waits for the user. Each screen's activity and
 * visible texts are printed and its picture saved under target/screens/.
 * Run by: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null; n++) {
			Activity screen = Drive.launch(intent);
			intent = Drive.nextScreen(30);
			String name = n + "-" + screen.getClass().getSimpleName();
			System.out.println("== " + name + (intent == null ? " (waits for the user)" : ""));
			print(screen.getWindow().getDecorView(), new File(dir, name + ".png"));
			Dialog dialog = Drive.shownDialog();
			if (dialog != null) {
				System.out.println("  -- dialog");
				print(dialog.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
			}
		}
	}

	private static void print(View root, File shot) throws Exception {
		for (String text : Drive.texts(root)) {
			System.out.println("  " + text.replace('\n', ' '));
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(shot)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("  screenshot: " + shot);
	}
}
