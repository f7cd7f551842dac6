/*
 * Shows a tab strip of up to three history lists for one type (demand or supply) and switches
 * among them in the child fragment manager. onCreateView runs setDefaultFragment, which takes up
 * restored children by tag or adds the starting list. After that the radio group builds each other
 * list on its first selection, and showFrament hides the rest, shows the chosen one and moves the
 * underline views. The type field must be set by the parent before the view is built: it picks the
 * starting tab and the visible tabs, and it is passed to every child list.
 */
package cn.telnelia.activity.historytask;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;

/**
 * 展示历史需求或者供应列表
 * 
 * 
 */
@SuppressLint("NewApi")
public class TaskDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * The three tab lists, tagged "0", "1" and "2" in the child manager; any of them may be null
	 * until its tab is first chosen.
	 */
	private TaskListFragment	one, two, three;
	/**
	 * Must be set before the fragment is added; it is kept in the saved state. 0 shows three tabs
	 * and starts on one; 1 hides btn_one and starts on two.
	 */
	public int type;
	private View view;
	public View btn_one_line;
	public View btn_two_line;
	public View btn_three_line;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the parent's assignment to type is lost, so it is read back from the
		// bundle that onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	// type 标示 0 我的需求 1 我的供应
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.task_detail_fragment, container, false);
		btn_one_line = view.findViewById(R.id.btn_one_line);
		btn_two_line = view.findViewById(R.id.btn_two_line);
		btn_three_line = view.findViewById(R.id.btn_three_line);
		// setDefaultFragment sets the visibility of the three line views, so it must run after
		// they are looked up above.
		setDefaultFragment();
		final RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_detail);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.btn_one) {
					showFrament(one);
				} else if (checkedId == R.id.btn_two) {
					if (two == null) {
						createTwoFragment();
					}
					showFrament(two);
				} else {
					if (three == null) {
						createThreeFragment();
					}
					showFrament(three);
				}
			}
		});
		View btn_one = view.findViewById(R.id.btn_one);
		btn_one.setOnClickListener(this);
		// For the supply type the first tab is removed and btn_two is checked; the listener is
		// already attached, so this fires onCheckedChanged and shows two, which setDefaultFragment
		// has already made.
		if (type == GlobalVarible.FRAGTYPE_SUPPLY) {
			btn_one.setVisibility(View.GONE);
			rg.check(R.id.btn_two);
		} else {
			btn_one.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * A null argument is ignored, so choosing a tab whose list does not exist changes nothing.
	 */
	private void showFrament(TaskListFragment showf) {
		if (showf == null)
			return;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Every existing list except the chosen one is hidden in the same transaction, so only one
		// list is visible at a time.
		if (one != null && showf != one) {
			transaction.hide(one);
		}
		if (showf != two && two != null) {
			transaction.hide(two);
		}
		if (showf != three && three != null) {
			transaction.hide(three);
		}
		transaction.show(showf);
		transaction.commit();
		// The chosen tab's underline becomes visible and the others invisible; for the supply type
		// btn_one_line is GONE rather than invisible, matching the hidden btn_one.
		if (showf == one) {
			if (type == GlobalVarible.FRAGTYPE_DEMAND) {
				btn_one_line.setVisibility(View.VISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			} else {
				btn_one_line.setVisibility(View.GONE);
				btn_two_line.setVisibility(View.VISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
				
			}
		} else if (showf == two) {
			if (type == GlobalVarible.FRAGTYPE_DEMAND) {
				btn_one_line.setVisibility(View.INVISIBLE);
				btn_two_line.setVisibility(View.VISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			} else {
				btn_one_line.setVisibility(View.GONE);
				btn_two_line.setVisibility(View.VISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			}
		} else {
			if (type == GlobalVarible.FRAGTYPE_DEMAND) {
				btn_one_line.setVisibility(View.INVISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.VISIBLE);
			} else {
				btn_one_line.setVisibility(View.GONE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the starting tab's fragment is made here; the others are built on first selection. Type
	 * 0 starts with one (childtype 0), type 1 with two (childtype 1). Children that the child
	 * manager restored, tagged with their childtype, are taken up instead.
	 */
	private void setDefaultFragment() {
		// After recreation the child manager may already hold the lists, so they are looked up by
		// tag before any are created, which avoids adding duplicates.
		FragmentManager fm = getChildFragmentManager();
		one = (TaskListFragment) fm.findFragmentByTag("0");
		two = (TaskListFragment) fm.findFragmentByTag("1");
		three = (TaskListFragment) fm.findFragmentByTag("2");
		FragmentTransaction transaction = fm.beginTransaction();
		if (type == GlobalVarible.FRAGTYPE_DEMAND) {
			if (one == null) {
				one = new TaskListFragment();
				one.childtype = 0;
				one.type = type;
				transaction.add(R.id.fl_detail_container, one, "0");
			}
			btn_one_line.setVisibility(View.VISIBLE);
			btn_two_line.setVisibility(View.INVISIBLE);
			btn_three_line.setVisibility(View.INVISIBLE);
		} else {
			if (two == null) {
				two = new TaskListFragment();
				two.type = type;
				two.childtype = 1;
				transaction.add(R.id.fl_detail_container, two, "1");
			}
			btn_one_line.setVisibility(View.GONE);
			btn_two_line.setVisibility(View.VISIBLE);
			btn_three_line.setVisibility(View.INVISIBLE);
		}
		// This is committed even when nothing was added, in which case the transaction is empty.
		transaction.commit();
	}

	private void createTwoFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		two = new TaskListFragment();
		two.type = type;
		two.childtype = 1;
		transaction.add(R.id.fl_detail_container, two, "1");
		transaction.commit();
	}

	private void createThreeFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		three = new TaskListFragment();
		three.type = type;
		three.childtype = 2;
		transaction.add(R.id.fl_detail_container, three, "2");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
	}
}
