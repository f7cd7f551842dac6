// The project's working replacement of KJFrame's org.kjframe.ui.FrameActivity: the base of every
// screen. Subclasses set the title mode, layout ids and bottom-navigation mode before
// super.onCreate; onCreate then lays out the window, binds the @BindView fields and calls
// initBottomNavagation, initData and initWidget in that order.
package org.kjframe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;

import org.kjframe.AppContext;

public abstract class FrameActivity extends Activity implements View.OnClickListener {

	/** 两种模式都去掉窗口标题；CUSTOMTITILE 的界面用 TOP_RES_ID 画自己的标题栏 */
	public enum ActionBarMode {
		CUSTOMTITILE, NOTITLE
	}

	public enum BottomNavigation {
		ALL, NOBOTTOMSCROLL, HOME, JUSTNOSCROLL, JUSTNOBOTTOM
	}

	protected int ROOT_RES_ID;
	protected int TOP_RES_ID;
	/** 未设置时无底部栏、不滑动（启动页与地图页） */
	protected BottomNavigation mBottomNavigation = BottomNavigation.NOBOTTOMSCROLL;
	protected ActionBarMode mActionBarMode = ActionBarMode.NOTITLE;
	protected LayoutInflater mInflater;
	protected View contentView;

	public void setActivityActionMode(ActionBarMode mode) {
		mActionBarMode = mode;
	}

	public void setRootViewResId(int resId) {
		ROOT_RES_ID = resId;
	}

	public void setTitileResId(int resId) {
		TOP_RES_ID = resId;
	}

	public void setmBottomNavigation(BottomNavigation bottomNavigation) {
		mBottomNavigation = bottomNavigation;
	}

	/** 是否可右滑关闭，由 SwipeBackActivity 实现 */
	public abstract void setIsSwip(boolean isSwip);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.currentActivity = this;
		KJActivityStack.create().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRootView();
		bindViews();
		initBottomNavagation();
		initData();
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext.currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KJActivityStack.create().removeActivity(this);
	}

	/** 设置界面布局（setContentView） */
	public abstract void setRootView();

	public void initBottomNavagation() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/** 本类及各父类中带 @BindView 的字段（含 private） */
	private void bindViews() {
		for (Class<?> c = getClass(); c != FrameActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				field.setAccessible(true);
				try {
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (bind.click()) {
					view.setOnClickListener(this);
				}
			}
		}
	}
}
