/*
 * Runs the account security screen, where two radio buttons switch between a change-password
 * fragment and a change-phone fragment in one container, with an indicator line under the active
 * tab. Each fragment is added once under the tag "two" or "three" and is then only hidden or
 * shown, so it is not rebuilt on a tab switch. The base handler's messages reach this screen
 * through mCallBack. Code 2 is passed on to the phone fragment, and code 143 opens a dialog that
 * logs the user out and goes to the login screen.
 */
package cn.telnelia.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.acountsafety.ChangePasswordFragment;
import cn.telnelia.activity.acountsafety.ChangePhoneFragment;
import cn.telnelia.common.AppInit;
import cn.telnelia.view.BlackOkCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.AppContext;
import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * @description 账户安全界面
 */
public class AccountSafetyAty extends NRBBaseAty{

	@BindView(id=R.id.title_left,click=true)
	public LinearLayout title_left;
	@BindView(id=R.id.title_name)
	public TextView title_name;
	private Fragment changePasswordFragment;
	private Fragment changePhoneFragment;
	@BindView(id=R.id.btn_one)
	public RadioButton btn_one;
	@BindView(id=R.id.btn_two)
	public RadioButton btn_two;
	@BindView(id=R.id.btn_one_line)
	public View btn_one_line;
	@BindView(id=R.id.btn_two_line)
	public View btn_two_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_account_safety);
		setTitileResId(R.layout.view_title_base);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		IS_WAITDIALOG=false;
		super.onCreate(savedInstanceState);
		initView();
	}
	//页面控件的初始化操作
	public void initView(){
		// The password fragment is added and shown on entry. The phone fragment is only created
		// the first time btn_two is checked. After a recreation the ones added before come back
		// with the activity and are reused.
		changePasswordFragment = getFragmentManager().findFragmentByTag("two");
		changePhoneFragment = getFragmentManager().findFragmentByTag("three");
		if (changePasswordFragment == null) createChangePasswordFragment();
		btn_one_line.setVisibility(View.VISIBLE);
		btn_two_line.setVisibility(View.INVISIBLE);
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg_detail);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch creates its fragment if it is still null, then hands it to
				// showFrament, which hides the other one. Other checked ids are ignored.
				if(checkedId == R.id.btn_one){
					if (changePasswordFragment == null) {
						createChangePasswordFragment();
					}
					showFrament(changePasswordFragment);
				}else if(checkedId == R.id.btn_two){
					if (changePhoneFragment == null) {
						createChangePhoneFragment();
					}
					showFrament(changePhoneFragment);
				}
			}
		});

	}
	//切换和显示fragment以及控件下方的指示线
	private void showFrament(Fragment showf){
		// A null fragment is ignored. All hides and the show go into one transaction, so the
		// switch is committed as a single step.
		if (showf != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Each block sets the indicator for the fragment that stays visible. Hiding the password
			// fragment lights btn_two_line, and hiding the phone fragment lights btn_one_line. Before
			// the phone fragment exists, showing the password fragment runs neither block, so the
			// indicators stay as initView set them.
			if (showf != changePasswordFragment && changePasswordFragment != null) {
				btn_one_line.setVisibility(View.INVISIBLE);
				btn_two_line.setVisibility(View.VISIBLE);
				transaction.hide(changePasswordFragment);
			}
			if (showf != changePhoneFragment && changePhoneFragment != null) {
				btn_one_line.setVisibility(View.VISIBLE);
				btn_two_line.setVisibility(View.INVISIBLE);
				transaction.hide(changePhoneFragment);
			}
			transaction.show(showf);
			transaction.commit();
		}
	}
	//重写子的也能执行
	@Override
	public void onClick(View v) {
		// onClick delegates to widgetClick, so both entry points run the same switch.
		widgetClick(v);
	}
	//创建修改密码Fragment
	private void createChangePasswordFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		changePasswordFragment = new ChangePasswordFragment();
		transaction.add(R.id.fl_detail_container, changePasswordFragment, "two");
		transaction.commit();
	}
	//创建修改手机号Fragment
	private void createChangePhoneFragment(){
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		changePhoneFragment = new ChangePhoneFragment();
		transaction.add(R.id.fl_detail_container, changePhoneFragment, "three");
		transaction.commit();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("账户安全");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 子类实现修改底部导航栏
	 */
	@Override
	public void initBottomNavagation() {
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.title_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		mCallBack = new HanderCallBack() {
			@Override
			public void onReciveMessage(int msg) {
				switch (msg) {
					/**
					 * 开启短信验证码定时
					 */
					case 2:
						// Code 2 is passed on only once the phone fragment exists. Before btn_two
						// is first checked, the message is dropped.
						if (changePhoneFragment != null) {
							((ChangePhoneFragment)changePhoneFragment).notifyVerifyCode();
						}
						break;
					/**
					 * 修改成功
					 */
					case 143:
						// The logout and the jump to LoginAty sit in OnCommonDialogClickCancel,
						// while OnCommonDialogClickOk is empty.
						BlackOkCommonDialog dilog = new BlackOkCommonDialog(AccountSafetyAty.this,
								"提示信息", "修改成功，请重新登录！",
								null, "确定", false,
								new BlackOkCommonDialog.CommonDialogClickListener() {
									@Override
									public void OnCommonDialogClickOk() {
									}

									@Override
									public void OnCommonDialogClickCancel() {
										// User data is cleared first. Then skipActivity is called
										// on whichever activity is current, to open LoginAty.
										AppInit.loginOutUserInfo();
										AppContext.getCurrentActivity().skipActivity(
												AppContext.getCurrentActivity(), LoginAty.class);
									}
								});
						dilog.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						break;
					default:
						break;
				}
			}


		};
	}

	private List<onReciveDataListener> listeners =new ArrayList<onReciveDataListener>();
	public interface onReciveDataListener
	{
		public void onReciveData(Message msg);
	}
	/**
	 * Listeners are appended in call order, and duplicates are kept.
	 */
	public  void addListener(onReciveDataListener listener)
	{
		listeners.add(listener);
	}
}
