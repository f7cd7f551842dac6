/*
 * Hosts three tabbed bean-record pages in one container, switched by the rg_detail radio group.
 * The first page is added when the screen starts. The second and third are created the first time
 * their tab is checked. showFrament then hides every other page that exists and shows the chosen
 * one, so each page keeps its state while hidden. Messages 109 and 110 that reach the activity's
 * callback are passed to every listener registered through addListener.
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
import cn.telnelia.activity.beans.BeansAllFragment;
import cn.telnelia.activity.beans.BeansOtherFragment;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class BeansManagerAty extends NRBBaseAty
{
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;

	@BindView(id = R.id.btn_one_line) public View btn_one_line;
	@BindView(id = R.id.bean_line) public View bean_line;
	@BindView(id = R.id.btn_two_line) public View btn_two_line;
	@BindView(id = R.id.btn_three_line) public View btn_three_line;

	/**
	 * Null until the page is created or found; the tab handler and showFrament test these to
	 * decide what to create or hide.
	 */
	private Fragment one;
	private Fragment two;
	private Fragment three;
	
	/**
	 * Listeners are only ever added, never removed, so one registered twice receives each message
	 * twice.
	 */
	private List<onReciveDataListener> listeners = new ArrayList<BeansManagerAty.onReciveDataListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_beans);
		setTitileResId(R.layout.view_title_base);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		IS_WAITDIALOG = false;
		initView();
	}

	public void initView()
	{
		setDefaultFragment();
		
		// The starting underline state matches the first tab, which setDefaultFragment has just
		// added or found.
		btn_one_line.setVisibility(View.VISIBLE);
		bean_line.setVisibility(View.INVISIBLE);
		btn_two_line.setVisibility(View.INVISIBLE);
		btn_three_line.setVisibility(View.INVISIBLE);

		RadioGroup rg = (RadioGroup) this.findViewById(R.id.rg_detail);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == R.id.btn_one)
				{
					showFrament(one);
				}
				else if (checkedId == R.id.btn_two)
				{
					if (two == null)
					{
						createTwoFragment();
					}
					showFrament(two);
				}
				else
				{
					// Any checked id other than btn_one and btn_two lands here and selects the
					// third page.
					if (three == null)
					{
						createThreeFragment();
					}
					showFrament(three);
				}
			}
		});
	}

	private void showFrament(Fragment showf)
	{
		// A null page is ignored, leaving the current page and underlines as they are.
		if (showf != null)
		{
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			// Every created page other than the target is hidden in the same transaction as the
			// show, so after the commit the target is the only one visible.
			if (one != null && showf != one)
			{
				transaction.hide(one);
			}
			if (showf != two && two != null)
			{
				transaction.hide(two);
			}
			if (showf != three && three != null)
			{
				transaction.hide(three);
			}

			transaction.show(showf);

			transaction.commit();
			// Tab one shows only btn_one_line. Tabs two and three each show their own line plus
			// bean_line. Any page that is neither one nor two gets the third tab's lines.
			if (showf == one)
			{
				btn_one_line.setVisibility(View.VISIBLE);
				bean_line.setVisibility(View.INVISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			}
			else if (showf == two)
			{
				btn_one_line.setVisibility(View.INVISIBLE);
				bean_line.setVisibility(View.VISIBLE);
				btn_two_line.setVisibility(View.VISIBLE);
				btn_three_line.setVisibility(View.INVISIBLE);
			}
			else
			{
				btn_one_line.setVisibility(View.INVISIBLE);
				bean_line.setVisibility(View.VISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				btn_three_line.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		widgetClick(v);
	}

	/**
	 * Only the first tab is added here. Later tabs join the same container and are switched by
	 * hide/show, never replaced. After a recreation the tabs added before come back with the
	 * activity and are reused; their childtype, which they do not keep, is set again.
	 */
	private void setDefaultFragment()
	{
		FragmentManager fm = this.getFragmentManager();
		two = fm.findFragmentByTag("two");
		three = fm.findFragmentByTag("three");
		if (two != null) ((BeansOtherFragment) two).childtype = 1;
		if (three != null) ((BeansOtherFragment) three).childtype = 2;
		one = fm.findFragmentByTag("one");
		if (one != null) return;
		FragmentTransaction transaction = fm.beginTransaction();
		one = new BeansAllFragment();
		transaction.add(R.id.fl_detail_container, one, "one");

		transaction.commit();
	}

	private void createTwoFragment()
	{
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// The local variable shadows the field. childtype 1 is set before the add, and the tag
		// "two" is the one setDefaultFragment looks up after a recreation.
		BeansOtherFragment two = new BeansOtherFragment();
		two.childtype = 1;
		this.two = two;
		
		transaction.add(R.id.fl_detail_container, two, "two");
		transaction.commit();
	}

	private void createThreeFragment()
	{
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		// Same steps as createTwoFragment, with childtype 2 and the tag "three".
		BeansOtherFragment three = new BeansOtherFragment();
		three.childtype = 2;
		this.three = three;
		
		transaction.add(R.id.fl_detail_container, three, "three");
		
		transaction.commit();
	}

	@Override
	public void initWidget()
	{
		super.initWidget();
		title_name.setText("我的信豆");
		title_name.getPaint().setFakeBoldText(true);

		title_left.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void initBottomNavagation()
	{
	}

	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId())
		{
		case R.id.title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData()
	{
		super.initData();
		// Codes other than 109 and 110 are dropped here.
		mMessageCallBack = new HanderMessageCallBack()
		{

			@Override
			public void onReciveMessage(Message msg)
			{
				switch (msg.what)
				{
				case 109:
				case 110:
					// Listeners are called in the order they were added.
					for(onReciveDataListener l: listeners){
						l.onReciveData(msg);
					}
					break;
				}
			}
		};

	}
	
	/**
	 * No duplicate check; from then on the listener receives messages 109 and 110.
	 */
	public void addListener(onReciveDataListener l){
		listeners.add(l);
	}
	
	public interface onReciveDataListener{
		public void onReciveData(Message msg);
	}
}
