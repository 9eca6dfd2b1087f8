package com.daltatia.cherokee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import dealerserver.DealerServer;

/** The host's part for the start and the tests: the stand-in server, screens as the app opens them, waits and shots. */
public class App {

	/** Starts the dealer server stand-in once per run and points the app (and the forum's use log) at it. */
	public static void server() {
		if (System.getProperty("cherokee.server") != null) {
			return;
		}
		try {
			String address = "http://127.0.0.1:" + DealerServer.port(DealerServer.start(0));
			System.setProperty("cherokee.server", address);
			System.setProperty("cherokee.forum", address);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, the server's replies arriving meanwhile (20 s at most). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			looper.idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The activity that from started next, created and shown as the system would, or null. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until from has started a screen, then opens it. */
	public static Activity waitNext(Activity from) {
		Activity[] next = new Activity[1];
		waitUntil(() -> (next[0] = next(from)) != null);
		return next[0];
	}

	/** Saves the screen as target/screens/NAME.png and returns the texts it shows. */
	public static String shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			new File("target/screens").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		return texts.toString().trim();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
