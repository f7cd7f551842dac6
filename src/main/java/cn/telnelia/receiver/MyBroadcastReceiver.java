/*
 * On each broadcast it receives, asks GPSService to start location, but only while
 * GlobalVarible.IS_LOCATION is true; otherwise it does nothing.
 */
package cn.telnelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.GPSService;

/**
 * 每分钟（ACTION_TIME_TICK）检查定位服务，未运行则重新启动。
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GlobalVarible.IS_LOCATION) {
			GPSService.getInstance().startLoction();
		}
	}
}
