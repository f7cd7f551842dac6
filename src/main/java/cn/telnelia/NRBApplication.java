/*
 * Sets up process-wide services at application start and pins the font scale to the default. When
 * GlobalVarible.IS_LOCATION is on, it initialises and starts the shared GPSService, and
 * onTerminate stops it under the same flag. It also enables JPush logging, initialises JPush and
 * registers a receiver for the system time tick.
 */
package cn.telnelia;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;
import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.receiver.MyBroadcastReceiver;

import org.kjframe.AppContext;

public class NRBApplication extends AppContext {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		if (GlobalVarible.IS_LOCATION) {
			// 初始化并运行
			GPSService.getInstance().initLoction();
			GPSService.getInstance().startLoction();
		}
		
		JPushInterface.setDebugMode(true); 	//设置开启日志
        JPushInterface.init(this);     		// 初始化 JPush
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK); 
        MyBroadcastReceiver receiver= new MyBroadcastReceiver();
        // ACTION_TIME_TICK is only delivered to receivers registered in code, so it cannot be
        // declared in the manifest instead.
        registerReceiver(receiver , filter);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		if (GlobalVarible.IS_LOCATION) {
			// 停止运行
			GPSService.getInstance().stopLoction();
		}
	}

	public static NRBBaseAty getCurrentNRBActivity() {
		// Throws ClassCastException if the current activity is not an NRBBaseAty.
		return (NRBBaseAty) currentActivity;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// getResources is called here only for its side effect of resetting a non-default font
		// scale.
		if (newConfig.fontScale != 1)//非默认值
			this.getResources();
		super.onConfigurationChanged(newConfig);
	}
	 
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// Any scale other than 1, such as 1.3 from system settings, is replaced by default
		// configuration values, so text sizes ignore the user's font setting.
		if (config.fontScale != 1)//非默认值
		{
		    Configuration newConfig = new Configuration();
		    newConfig.setToDefaults();//设置默认
		    res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}
}
