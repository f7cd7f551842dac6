// The project's working replacement of KJFrame's org.kjframe.KJActivity: toast and the helpers
// that open one screen from another.
package org.kjframe;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.kjframe.ui.FrameActivity;

public abstract class KJActivity extends FrameActivity {

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	/** 打开新界面并关闭 aty */
	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		aty.finish();
	}
}
