// The project's working replacement of KJFrame's org.kjframe.AppContext: the application object
// that keeps itself and the screen in front in static fields.
package org.kjframe;

import android.app.Activity;
import android.app.Application;

public class AppContext extends Application {
	public static AppContext mApplication;
	/** 最前面的界面，FrameActivity 在 onCreate 与 onResume 中设置 */
	public static Activity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static KJActivity getCurrentActivity() {
		return (KJActivity) currentActivity;
	}
}
