package cn.telnelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import nrbserver.NrbServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that a device does for the app: the server replacement on a free loopback port with the
 * app pointed at it, activities launched as Android would, the main looper run while replies come in,
 * and the screen written to a PNG. Used by the start class and the tests.
 */
public final class Host {

	public static NrbServer server;

	private Host() {
	}

	/** Starts the server replacement and points the app at it through its one setting. */
	public static NrbServer startServer() {
		if (server == null) {
			server = NrbServer.start(0);
		}
		System.setProperty("nrb.server", server.url());
		return server;
	}

	/** Lets ms of the app's clock pass, in 100 ms steps, giving the network threads real time to answer. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches an activity as Android would: created, started, resumed and visible. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Launches the activity that the app asked for last, as Android would; null when it asked for none. */
	public static Activity follow() {
		Intent next = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null) {
				next = i;
			}
		}
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes what the activity shows to a PNG file. */
	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
