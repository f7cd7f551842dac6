/*
 * Shows either a bean purchase form or a bean gift form, chosen by the int extra "type": 0 or
 * absent means buy, and any other value means give. Clicks check the form fields and pass the
 * request to PaymentService.buyBeans or UserService.giveBean. The result comes back later as a
 * Message to the callback installed by initData. That callback shows a success dialog whose OK
 * button closes the screen, or a retry toast. The zfbPay flag is shared by the payment-option
 * clicks, changeSelection and the buy request.
 */
package cn.telnelia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.PaymentService;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.BlackOkCommonDialog;
import cn.telnelia.view.CommonDialog;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

public class BeansBuyOrGiveAty extends NRBBaseAty
{
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;

	@BindView(id = R.id.ll_give) private View give;
	@BindView(id = R.id.ll_buy) private View buy;
	@BindView(id = R.id.et_friend) private EditText giveIdEt;
	@BindView(id = R.id.et_give) private EditText givenumEt;
	@BindView(id = R.id.et_pw) private EditText givepwEt;
	@BindView(id = R.id.et_buy) private EditText buycount;
	@BindView(click = true, id = R.id.rl_zfb) private View zfbbtn;
	@BindView(click = true, id = R.id.rl_wx) private View wxbtn;
	@BindView(id = R.id.tv_zfb) private TextView zfView;
	@BindView(id = R.id.tv_wx) private TextView wxView;
	@BindView(click = true, id = R.id.tv_buy) private View buybtn;
	@BindView(click = true, id = R.id.tv_give) private View givebtn;
	@BindView(click = true, id = R.id.textview_forget) private TextView textview_forget;

	private String giveId;
	private String givenum;
	private String givepw;
	/**
	 * False by default, so the second payment option (rl_wx) starts selected and a purchase goes
	 * out with paytype 1 until rl_zfb is tapped.
	 */
	private boolean zfbPay;
	/**
	 * Copy of the "type" extra, read again in initWidget to pick the title.
	 */
	private int type;

	private PaymentService myservice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_beans_use);
		setTitileResId(R.layout.view_title_base);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setIsSwip(false);
		super.onCreate(savedInstanceState);

		// Any nonzero value shows the give panel; for example, type 1 hides ll_buy and shows
		// ll_give.
		type = getIntent().getIntExtra("type", 0);

		if (type != 0)
		{
			buy.setVisibility(View.GONE);
			give.setVisibility(View.VISIBLE);
		}
		else
		{
			buy.setVisibility(View.VISIBLE);
			give.setVisibility(View.GONE);
		}
		// Paints the payment options to match zfbPay, which is still false at this point.
		changeSelection();

		myservice = new PaymentService();
	}

	@Override
	public void onClick(View v)
	{
		widgetClick(v);
	}

	@Override
	public void initWidget()
	{
		super.initWidget();
		type = getIntent().getIntExtra("type", 0);

		if (type == 0)
		{
			title_name.setText("购买信豆");
		}
		else
		{
			title_name.setText("赠送信豆");
		}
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
		case R.id.tv_give:
			// All three fields are read as raw text. The checks below stop at the first empty one,
			// so at most one toast shows, and the amount is sent without being parsed.
			giveId = giveIdEt.getText().toString();
			givenum = givenumEt.getText().toString();
			givepw = givepwEt.getText().toString();
			if (StringUtils.isEmpty(giveId))
			{
				toast("请输入好友ID/手机号！");
				break;
			}
			if (StringUtils.isEmpty(givenum))
			{
				toast("请输入赠送数量！");
				break;
			}
			if (StringUtils.isEmpty(givepw))
			{
				toast("请输入支付密码！");
				break;
			}
			UserService.giveBean(giveId, givenum, givepw);
			break;
		case R.id.rl_zfb:
			zfbPay = true;
			changeSelection();
			break;
		case R.id.rl_wx:
			zfbPay = false;
			changeSelection();
			break;
		case R.id.tv_buy:
			String count = buycount.getText().toString();
			if (StringUtils.isEmpty(count))
			{
				toast("请输入购买信豆数量！");
				break;
			}

			// Payment code is 2 when the rl_zfb option is selected and 1 otherwise.
			int paytype = 2;
			if (!zfbPay)
				paytype = 1;
			int beans;
			// Text that is not a whole number, such as "1.5" or "abc", falls into the catch and
			// gets the same toast as an empty field.
			try {
				beans = Integer.valueOf(buycount.getText().toString());
			} catch (NumberFormatException e) {
				toast("请输入购买信豆数量！");
				break;
			}
			// The third argument is the same fixed value for every purchase; only the user id,
			// payment code and parsed count vary.
			myservice.buyBeans(GlobalVarible.USER_ID, paytype, 0.03f, beans);
			break;
		case R.id.textview_forget:
			showActivity(this, ForgetPWAty.class);
			break;
		default:
			break;
		}
	}

	private void changeSelection()
	{
		if (zfbPay)
		{
			zfView.setBackgroundResource(R.drawable.selecton);
			wxView.setBackgroundResource(R.drawable.unselecton);
		}
		else
		{
			zfView.setBackgroundResource(R.drawable.unselecton);
			wxView.setBackgroundResource(R.drawable.selecton);
		}
	}

	@Override
	public void initData()
	{
		super.initData();
		// Replaces the callback in use for this screen; only the gift-result code and 909 are
		// handled, and other codes are ignored.
		mMessageCallBack = new HanderMessageCallBack()
		{

			@Override
			public void onReciveMessage(Message msg)
			{
				switch (msg.what)
				{
				case StaticVarible.HTTP_KEY_GIVE_BEAN:
					BlackOkCommonDialog givenDialog = new BlackOkCommonDialog(
							BeansBuyOrGiveAty.this, "赠送成功", "赠送成功", "确定", null,
							false,
							new BlackOkCommonDialog.CommonDialogClickListener()
							{
								@Override
								public void OnCommonDialogClickOk()
								{
									// The screen closes only through the dialog's OK button.
									finish();
								}

								@Override
								public void OnCommonDialogClickCancel()
								{
								}
							});
					givenDialog.showAtLocation(BeansBuyOrGiveAty.this.getWindow()
							.getDecorView(), Gravity.CENTER, 0, 0);
					break;
				case 909:
					// The cast assumes msg.obj is an Integer. Status 1 means success; any other
					// value gives the retry toast and keeps the form open.
					int status = (Integer) msg.obj;
					if (1 == status)
					{
						CommonDialog dlg = new CommonDialog(
								BeansBuyOrGiveAty.this, "购买成功", "您已经成功购买信豆",
								"确定", null, false,
								new CommonDialog.CommonDialogClickListener()
								{
									@Override
									public void OnCommonDialogClickOk()
									{
										finish();
									}

									@Override
									public void OnCommonDialogClickCancel()
									{
									}
								});
						dlg.showAtLocation(BeansBuyOrGiveAty.this.getWindow()
								.getDecorView(), Gravity.CENTER, 0, 0);
					}
					else
					{
						toast("支付未成功，请重新尝试。");
					}
					break;
				default:
					break;
				}
			}
		};

	}
}
