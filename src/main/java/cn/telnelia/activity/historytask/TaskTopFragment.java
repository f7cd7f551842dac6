/*
 * Switches between the demand and supply TaskDetailFragment in this fragment's own fragment
 * manager, driven by the rg_top radio group. The demand list is added when the view is built
 * unless a restored one is found by tag. The supply list is built on its first selection. Both are
 * tagged with their type as a string, which is how they are found again after recreation.
 */
package cn.telnelia.activity.historytask;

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
 * 
 * 我的需求 和我的供应的Fragment
 * 
 * 
 */
public class TaskTopFragment extends Fragment {

	private View view;

	private TaskDetailFragment frgTaskDemand, frgTaskSupply;

	// 0 demand 1 supply

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.task_top_fragment, container, false);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_top);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every id other than btn_one selects the supply list.
				if (checkedId == R.id.btn_one) {
					showFrament(frgTaskDemand);
				} else {
					if (frgTaskSupply == null) {
						createFragmentByType(GlobalVarible.FRAGTYPE_SUPPLY);
					}
					showFrament(frgTaskSupply);
				}
			}

		});
		// Lists that the fragment manager restored, tagged with their type, are taken up.
		frgTaskDemand = (TaskDetailFragment) getFragmentManager().findFragmentByTag("0");
		frgTaskSupply = (TaskDetailFragment) getFragmentManager().findFragmentByTag("1");
		// Only the demand list is made here; because it is added without a hide, it shows by
		// default.
		if (frgTaskDemand == null) {
			createFragmentByType(GlobalVarible.FRAGTYPE_DEMAND);
		}
		return view;
	}

	/**
	 * Shows the chosen list and hides the other one if it exists, in a single transaction.
	 */
	private void showFrament(TaskDetailFragment showf) {
		TaskDetailFragment toHide = null;
		if (showf == frgTaskDemand) {
			toHide = frgTaskSupply;
		} else {
			toHide = frgTaskDemand;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.show(showf);
		if (toHide != null) {
			transaction.hide(toHide);
		}
		transaction.commit();
	}

	private void createFragmentByType(int ftype) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		TaskDetailFragment frgt = null;
		switch (ftype) {
		case GlobalVarible.FRAGTYPE_DEMAND:
			frgTaskDemand = new TaskDetailFragment();
			frgt = frgTaskDemand;
			break;
		case GlobalVarible.FRAGTYPE_SUPPLY:
			frgTaskSupply = new TaskDetailFragment();
			frgt = frgTaskSupply;
			break;
		}
		frgt.type = ftype;
		// The tag is the type as a string, which is what onCreateView looks up to take up restored
		// lists.
		transaction.add(R.id.fl_container, frgt, String.valueOf(ftype));
		transaction.commit();
	}

}
