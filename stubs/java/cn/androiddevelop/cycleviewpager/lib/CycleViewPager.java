// Stand-in for the CycleViewPager library (cn.androiddevelop.cycleviewpager.lib): a fragment that
// shows one advert image at a time with a row of dots, moves to the next every `time` ms while
// wheel is on, and reports a tap on an image. With cycle on, the first and last of the views
// handed in are the wrap-around copies, so the pages are views 1 .. n-2; page i shows infos[i].
package cn.androiddevelop.cycleviewpager.lib;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.androiddevelop.cycleviewpager.lib.bean.ADInfo;

public class CycleViewPager extends Fragment {

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private FrameLayout pages;
	private LinearLayout indicator;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;
	private int page;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (pageCount() > 0) {
				show((page + 1) % pageCount());
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		pages = new FrameLayout(getActivity());
		root.addView(pages, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(getActivity());
		int pad = dp(6);
		indicator.setPadding(pad, pad, pad, pad);
		root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		show(page);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(next);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = infos;
		this.listener = listener;
		show(0);
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		restartWheel();
	}

	public void setTime(int time) {
		this.time = time;
		restartWheel();
	}

	public void setIndicatorCenter() {
		if (indicator != null) {
			((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity =
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			indicator.requestLayout();
		}
	}

	private void restartWheel() {
		handler.removeCallbacks(next);
		if (wheel) {
			handler.postDelayed(next, time);
		}
	}

	private int pageCount() {
		return Math.max(0, cycle ? views.size() - 2 : views.size());
	}

	/**
	 * Unlike the library, which pages a ViewPager that the user can swipe, this stub shows one
	 * page at a time by swapping views in a FrameLayout, so there is no swipe and the page changes
	 * only through setData or the wheel timer.
	 */
	private void show(int index) {
		page = index;
		if (pages == null) {
			return;
		}
		pages.removeAllViews();
		indicator.removeAllViews();
		for (int i = 0; i < pageCount(); i++) {
			View dot = new View(getActivity());
			dot.setBackgroundColor(i == page ? 0xFFFFFFFF : 0x80FFFFFF);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			indicator.addView(dot, lp);
		}
		if (page >= pageCount()) {
			return;
		}
		final ImageView view = views.get(cycle ? page + 1 : page);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		final int position = page;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onImageClick(infos.get(position), position, view);
				}
			}
		});
		pages.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
