/*
 * Sends the user to the system location settings when the GPS provider is off.
 */
package cn.telnelia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class PermissionUtil {

	/**
	 * GPS未开启时打开系统定位设置
	 */
	public static void openGPS(Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider counts, so network location alone does not skip the settings
		// screen; the result of that screen is not awaited.
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}
}
