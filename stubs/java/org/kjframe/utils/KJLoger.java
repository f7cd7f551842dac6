// The project's working replacement of KJFrame's org.kjframe.utils.KJLoger: debug lines to logcat.
package org.kjframe.utils;

import android.util.Log;

public class KJLoger {
	public static void debug(String msg) {
		Log.d("KJLoger", msg);
	}
}
