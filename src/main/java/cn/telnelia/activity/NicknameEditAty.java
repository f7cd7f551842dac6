/*
 * Nickname editing screen. The input box starts with the stored nickname, and a TextWatcher keeps
 * it within a weighted length of 20. Save sends the cleaned text through UserService. When
 * HTTP_KEY_USERUPDATEUSERNICKNAME arrives through mCallBack, the stored nickname is set from the
 * box and the screen closes.
 */
package cn.telnelia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class NicknameEditAty extends NRBBaseAty {
	@BindView(id = R.id.user_nickname_et, click = false)
	public EditText user_nickname_et; // 修改昵称的输入框
	@BindView(id = R.id.title_name, click = false)
	public TextView title_name; // 标题
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left; // 左边的按钮，点击退出到上一个界面
	@BindView(id = R.id.textview_title_right, click = true)
	public TextView textview_title_right; // 文本框，点击保存，用来保存输入框中的文字

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.nickname_edit_popup);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_edit);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("修改昵称");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
		textview_title_right.setText("保存");
		TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Characters from space to lowercase z count 1 and all others count 2. Once the
				// running total passes 20, the last character is deleted, and changing s here
				// calls the watcher again on the shorter text. For example, ten two-weight
				// characters total 20 and are kept, but an eleventh brings the total to 22 and is
				// removed.
				if (s.length() > 0) {
					int pos = s.length() - 1;
					char c = s.charAt(pos);
					int weightedLength = 0;
					for (int i = 0; i < s.length(); i++) {
						c = s.charAt(i);
						if (c >= 0x20 && c <= 0x7a) {// 此间代码可以置换分别计算中英文代码的长度代码(并非绝对准确,主要思想是根据ACSII码表来判断
							weightedLength = weightedLength + 1;
						} else {
							weightedLength = weightedLength + 2;
						}
						if (weightedLength > 20) {
							s.delete(pos, pos + 1);
						}
					}

				}
			}
		};
		// The watcher is attached before setText, so a stored nickname over the limit is cut the
		// same way as typed text.
		user_nickname_et.addTextChangedListener(mTextWatcher);
		user_nickname_et.setText(GlobalVarible.UserInfo.nickname);
		user_nickname_et.setSelection(user_nickname_et.getText().length()); // 将光标移动到最后
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.textview_title_right:
			// Outer whitespace is trimmed and embedded newlines are removed before sending; the
			// same cleanup runs again when the success code arrives.
			String nickName = user_nickname_et.getText().toString().trim().replace("\n", "");
			UserService.updateUserNickname(nickName);
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		// User info is requested when the screen's data is set up, before the result callback is
		// assigned below.
		UserService.getUserInfo();
		mCallBack = new HanderCallBack() {
			@Override
			public void onReciveMessage(int message) {
				switch (message) { // 对不同的不同的消息进行处理
				case StaticVarible.HTTP_KEY_USERUPDATEUSERNICKNAME:
					GlobalVarible.UserInfo.nickname = user_nickname_et.getText().toString().trim().replace("\n", "");
					onBackPressed();
					break;
				default:
					break;
				}
			}
		};

	}
}
