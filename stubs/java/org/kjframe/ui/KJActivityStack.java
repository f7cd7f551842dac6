// The project's working replacement of KJFrame's org.kjframe.ui.KJActivityStack: the open
// screens, so that logging out can close them all.
package org.kjframe.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class KJActivityStack {
	private static final KJActivityStack instance = new KJActivityStack();
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static KJActivityStack create() {
		return instance;
	}

	void addActivity(Activity aty) {
		activityStack.add(aty);
	}

	void removeActivity(Activity aty) {
		activityStack.remove(aty);
	}

	public void finishAllActivity() {
		for (Activity aty : new ArrayList<Activity>(activityStack)) {
			aty.finish();
		}
		activityStack.clear();
	}
}
