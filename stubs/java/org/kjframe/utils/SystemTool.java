// The project's working replacement of KJFrame's org.kjframe.utils.SystemTool: the app's own
// version from the PackageManager.
package org.kjframe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemTool {
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getAppVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getAppVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}
}
