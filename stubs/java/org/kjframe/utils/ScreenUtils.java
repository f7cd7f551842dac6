// The project's working replacement of KJFrame's org.kjframe.utils.ScreenUtils.
package org.kjframe.utils;

import android.content.Context;

public class ScreenUtils {
	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
