/*
 * Hosts three credit tabs in one container and switches between them with a radio group. The first
 * tab is added on setup; the other two are created only when first chosen. Each tab is tagged, so
 * that after a recreation setDefaultFragment finds the existing tabs instead of adding copies.
 * showFrament hides every other created tab, shows the chosen one and moves the underline views to
 * match. Incoming messages of two kinds are passed on to listeners registered through addListener.
 */
package cn.telnelia.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.credit.CreditAllFragment;
import cn.telnelia.activity.credit.CreditOtherFragment;
import cn.telnelia.common.StaticVarible;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class CreditManagerAty extends NRBBaseAty {
	@BindView(click = true, id = R.id.title_left)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.bean_line)
	public View bean_line;
	@BindView(id = R.id.btn_one_line)
	public View btn_one_line;
	@BindView(id = R.id.btn_two_line)
	public View btn_two_line;
	@BindView(id = R.id.btn_three_line)
	public View btn_three_line;
	/**
	 * After setDefaultFragment, one is never null; two and three stay null until their tab is
	 * first chosen or they are found again by tag.
	 */
	private Fragment one,two,three;
	/**
	 * Listeners are only added here, never removed, and each one receives every matching message
	 * in the order it was registered.
	 */
	private List<onReciveDataListener> listeners = new ArrayList<onReciveDataListener>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base-activity settings are made before super.onCreate, and initView runs after it
		// because it uses the bound view fields.
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_credit);
		setTitileResId(R.layout.view_title_base);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		IS_WAITDIALOG=false;
		initView();
	}	
	public void initView(){
		// setDefaultFragment runs first so that one exists before any tab switch; the underline
		// states below match tab one being shown.
		setDefaultFragment();
		btn_one_line.setVisibility(View.VISIBLE);
		bean_line.setVisibility(View.INVISIBLE);
		btn_two_line.setVisibility(View.INVISIBLE);
		btn_three_line.setVisibility(View.INVISIBLE);
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_detail);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==R.id.btn_one) {
					showFrament(one);
				}else if (checkedId==R.id.btn_two) {
					if (two==null) {
						createTwoFragment();
					}
					showFrament(two);
				}else {
					if (three==null) {
						createThreeFragment();
					}
					showFrament(three);
				}
			}
		});
		
	}
	/**
	 * Builds one transaction that hides each created tab other than showf, shows showf and commits
	 * it; a null showf changes nothing. For example, showing two makes bean_line and btn_two_line
	 * visible and hides the other two lines.
	 */
	private void showFrament(Fragment showf) {
		if (showf!=null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (one!=null&&showf!=one) {
				transaction.hide(one);
			}
			if (showf!=two&&two!=null) {
				transaction.hide(two);
			}
			if (showf!=three&&three!=null) {
				transaction.hide(three);
			}
			transaction.show(showf);
			transaction.commit();
			if (showf==one) {
				btn_one_line.setVisibility(View.VISIBLE);
				bean_line.setVisibility(View.INVISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			}else if (showf==two) {
				btn_one_line.setVisibility(View.INVISIBLE);
				bean_line.setVisibility(View.VISIBLE);
				btn_two_line.setVisibility(View.VISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			}else {
				btn_one_line.setVisibility(View.INVISIBLE);
				bean_line.setVisibility(View.VISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		// After a recreation the tabs added before come back with the activity and are reused;
		// their childtype, which they do not keep, is set again.
		two = fm.findFragmentByTag("two");
		three = fm.findFragmentByTag("three");
		if (two != null) ((CreditOtherFragment) two).childtype = 1;
		if (three != null) ((CreditOtherFragment) three).childtype = 2;
		one = fm.findFragmentByTag("one");
		// If a tab tagged "one" already exists it is reused, which keeps a second
		// CreditAllFragment out of the container.
		if (one != null) return;
		FragmentTransaction transaction = fm.beginTransaction();
		one = new CreditAllFragment();
		transaction.add(R.id.fl_detail_container, one, "one");
		transaction.commit();
	}
	/**
	 * The field is set before the commit, so the showFrament call that follows can hide and show
	 * it; commits are queued and run in order, so the add runs before that show.
	 */
	private void createTwoFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		CreditOtherFragment two = new CreditOtherFragment();
		two.childtype=1;
		this.two=two;
		transaction.add(R.id.fl_detail_container, two, "two");
		transaction.commit();
	}
	/**
	 * Same steps as createTwoFragment, with childtype 2 and the tag "three".
	 */
	private void createThreeFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		CreditOtherFragment three = new CreditOtherFragment();
		three.childtype=2;
		this.three=three;
		transaction.add(R.id.fl_detail_container, three, "three");
		transaction.commit();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("信任积分");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initBottomNavagation() {
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			// The title's left button acts as a back press.
			onBackPressed();
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		mMessageCallBack=new HanderMessageCallBack() {
			@Override
			public void onReciveMessage(Message msg) {
				// Only messages whose what is 109 or HTTP_KEY_GET_CREDIT_BY_TYPE are passed on,
				// and each goes to every registered listener.
				if (msg.what==109||msg.what==StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE) {
					for (onReciveDataListener listener : listeners) {
						listener.onReciveData(msg);
					}
				}
			}
		};
	}
	public void addListener(onReciveDataListener listener){
		listeners.add(listener);
	}	
	public interface onReciveDataListener{
		public void onReciveData(Message msg);
	}
}
