// Stand-in for the JPush push service (cn.jpush.android.api): no pushes arrive; init gives the
// install a random registration id once and keeps it in SharedPreferences.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_standin";
	private static final String KEY_ID = "registration_id";
	private static boolean debug;

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains(KEY_ID)) {
			sp.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply();
		}
		if (debug) {
			Log.d("JPush", "registration id " + sp.getString(KEY_ID, ""));
		}
	}

	/** "" until init has run on this install. */
	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
	}
}
