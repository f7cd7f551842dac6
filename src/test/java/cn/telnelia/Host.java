package cn.telnelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import cn.telnelia.activity.InitAty;
import cn.telnelia.common.AppInit;
import cn.telnelia.nrbservices.GPSService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.kjframe.utils.SPUtils;

import nrbserver.NrbServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part that a device does for the app: the server replacement on a free loopback port with the
 * app pointed at it, accounts and logins, activities launched, paused, resumed and left as Android would,
 * the main looper run while replies come in, the location device, the media store and the camera app,
 * and the screen written to a PNG. Used by the start class and the tests.
 */
public final class Host {

	public static NrbServer server;
	private static long phones = System.nanoTime() % 100000000L;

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

	/** A phone number no test has used yet. */
	public static String phone() {
		return "13" + (100000000L + phones++);
	}

	/** Signs a new account up on the server and keeps its login as the app does after logging in; returns its user id. */
	public static String signUp(String phone, String password) {
		startServer();
		call("system/verifycode", Map.of("phone", phone, "codetype", 0));
		call("personal/register", Map.of("phone", phone, "password", password, "username", "NR" + phone, "areaid", "",
				"verifycode", server.lastSmsCode(phone)));
		return logIn(phone, password);
	}

	/** Logs an account in on the server and keeps its login as the app does after logging in; returns its user id. */
	public static String logIn(String phone, String password) {
		JsonObject data = call("personal/login", Map.of("phone", phone, "password", password, "verifycode", ""))
				.getAsJsonObject("data");
		SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_USER_PASSWORD", password);
		keep(data.get("userid").getAsString(), data.get("tokenid").getAsString(), phone);
		return data.get("userid").getAsString();
	}

	/** Keeps a login (user id, token, phone) as the app does after logging in. */
	public static void keep(String userid, String token, String phone) {
		Context app = RuntimeEnvironment.getApplication();
		SPUtils.put(app, "SP_KEY_USERLOGINID", userid);
		SPUtils.put(app, "SP_KEY_USER_TOKENID", token);
		SPUtils.put(app, "SP_KEY_USER_PHONE", phone);
		AppInit.initUserInfo();
	}

	/** Uploads a small picture as the logged-in user; returns its file id. */
	public static String upload() {
		return call("system/imageupload", Map.of("content", "iVBORw0KGgo=")).getAsJsonObject("data").get("fileid").getAsString();
	}

	/** The logged-in user's bean total as the server keeps it. */
	public static int beans() {
		return call("assets/beansee", Map.of()).getAsJsonObject("data").get("beantotal").getAsInt();
	}

	/** The logged-in user certified under a real name, as an approved 1101 leaves it. */
	public static void certify(String realname) {
		call("abilities/idcertify", Map.of("realname", realname, "idcard", "11010519491231002X", "areaid", "310101",
				"sex", "1", "idpic1", upload()));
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
		return cls.cast(open(intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).get());
	}

	/** Opens the screen an intent names as Android would; its controller is kept to pause, resume and leave it. */
	public static ActivityController<? extends Activity> open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity that the app asked for last (the others asked for since are dropped); null when it asked for none. */
	public static Intent next() {
		Intent next = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null) {
				next = i;
			}
		}
		return next;
	}

	/** Launches the activity that the app asked for last, as Android would; null when it asked for none. */
	public static Activity follow() {
		Intent next = next();
		return next == null ? null : open(next).get();
	}

	/** The app started from its launcher: InitAty, its 2-second delay, then the screen it opens. */
	public static ActivityController<? extends Activity> start() {
		launch(InitAty.class, null);
		run(2500);
		return open(next());
	}

	/** Opens the screen the app asked for last over parent, which Android pauses; returns its controller. */
	public static ActivityController<? extends Activity> child(ActivityController<?> parent) {
		parent.pause();
		ActivityController<? extends Activity> c = open(next());
		run(800);
		return c;
	}

	/** Back from a finished child to its parent as Android goes: the child pauses, its result reaches the parent, which resumes, and the child goes. */
	public static void back(ActivityController<?> child, ActivityController<?> parent) {
		Activity done = child.get();
		child.pause();
		shadowOf(parent.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		parent.resume();
		child.stop().destroy();
		run(1500);
	}

	/** Moves the location device (address null: the device's own) and restarts the app's location service there. */
	public static void moveTo(double lat, double lon, String address) {
		System.setProperty("nrb.latitude", "" + lat);
		System.setProperty("nrb.longitude", "" + lon);
		if (address == null) {
			System.clearProperty("nrb.address");
		} else {
			System.setProperty("nrb.address", address);
		}
		GPSService.getInstance().stopLoction();
		GPSService.getInstance().startLoction();
		run(200);
	}

	/** Puts the location device back where other tests expect it. */
	public static void resetPosition() {
		System.clearProperty("nrb.latitude");
		System.clearProperty("nrb.longitude");
		System.clearProperty("nrb.address");
	}

	/** The device's media store holds the pictures at these paths, in one album. */
	public static void album(String... paths) {
		Album.paths = paths;
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	/** The device's media store: the pictures album() gives, in one album "Camera". */
	public static class Album extends ContentProvider {
		static String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
			for (String p : paths) {
				c.addRow(new Object[] {p, "1", "Camera"});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The camera app answers the capture that a asked for last with a w x h picture of one colour. */
	public static void camera(Activity a, int w, int h, int color) {
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	/** A field no public member reaches (of the server replacement's state, of a stand-in), by path: "store", "users", ... */
	public static Object field(Object o, String... path) {
		try {
			for (String name : path) {
				Field f = o.getClass().getDeclaredField(name);
				f.setAccessible(true);
				o = f.get(o);
			}
			return o;
		} catch (ReflectiveOperationException e) {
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
