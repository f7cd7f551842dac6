package cn.telnelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import cn.telnelia.common.AppInit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.kjframe.utils.SPUtils;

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

	/** Signs a new account up on the server and keeps its login as the app does after logging in; returns its user id. */
	public static String signUp(String phone, String password) {
		startServer();
		call("system/verifycode", Map.of("phone", phone, "codetype", 0));
		call("personal/register", Map.of("phone", phone, "password", password, "username", "NR" + phone, "areaid", "",
				"verifycode", server.lastSmsCode(phone)));
		JsonObject data = call("personal/login", Map.of("phone", phone, "password", password, "verifycode", ""))
				.getAsJsonObject("data");
		Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "SP_KEY_USERLOGINID", data.get("userid").getAsString());
		SPUtils.put(app, "SP_KEY_USER_TOKENID", data.get("tokenid").getAsString());
		SPUtils.put(app, "SP_KEY_USER_PHONE", phone);
		SPUtils.put(app, "SP_KEY_USER_PASSWORD", password);
		AppInit.initUserInfo();
		return data.get("userid").getAsString();
	}

	/** Sends one JSON request to the server as the app's postHttp does, with the login kept so far; returns the reply. */
	public static JsonObject call(String path, Map<String, ?> body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/AppService/mobile/" + path).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			c.setRequestProperty("AccessToken", cn.telnelia.common.GlobalVarible.USER_TOKENID);
			try (OutputStream out = c.getOutputStream()) {
				out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
			}
			try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
				return new Gson().fromJson(in, JsonObject.class);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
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
