/*
 * Shows one news item or message whose title, content, time, type and icon arrive as intent
 * extras, and tells the server it has been read when it arrives unread. onCreate copies the extras
 * and sends the read notice; initWidget sets the title bar and calls initInfo to fill the views.
 * The back control reopens MsgManagerAty on the tab that matches the item's type.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.UserService;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/**
 * @Description: 消息详情界面
 */

public class MsgDetailAty extends NRBBaseAty {
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.title_tv)
	public TextView title_tv;
	@BindView(id = R.id.time_tv)
	public TextView time_tv;
	@BindView(id = R.id.icon_iv)
	public ImageView icon_iv;
	@BindView(id = R.id.content_tv)
	public TextView content_tv;
	private String id;
	private int type;
	private int isread;
	private String title;
	private String time;
	private String content;
	private String icon = "";

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called from initWidget, after the extras have been copied in onCreate.
	 */
	public void initInfo() {
		title_tv.setText(title);
		content_tv.setText(content);
		if (!StringUtils.isEmpty(time)) {
			// The time is shown only when it splits into exactly two parts on a space, and only
			// the part before the space is shown; a value with no space or with more spaces leaves
			// time_tv as laid out.
			if (time.split(" ").length == 2) {
				time_tv.setText(time.split(" ")[0]);
			}
		}
		// The icon view is hidden unless an icon is present; only news items (type 135) read the
		// icon extra, so messages keep the empty default.
		if (!StringUtils.isEmpty(icon)) {
			icon_iv.setVisibility(View.VISIBLE);
			GlobalVarible.kjb.display(icon_iv, icon);
		} else {
			icon_iv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_msg_detail);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		time = intent.getStringExtra("time");
		id = intent.getStringExtra("id");
		// type and isread default to 0 when the extras are missing; with type 0 no read notice is
		// sent, because neither branch below matches.
		type = intent.getIntExtra("type", 0);
		isread = intent.getIntExtra("isread", 0);
		// 135: 新闻, 136: 消息
		if (type == 135) {
			icon = intent.getStringExtra("icon");
		}
		// The read notice goes out only for items that arrive unread; an isread value other than 0
		// skips it.
		if (isread == 0) {
			if (type == 135) {
				icon = intent.getStringExtra("icon");
				UserService.modifyNews(id);
			} else if (type == 136) {
				UserService.modifyMsg(id);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("消息详情");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
		initInfo();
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
				// Reopens the list on the matching tab: "1" selects news, and any other type
				// selects messages ("2").
				Intent intent = new Intent(this, MsgManagerAty.class);
				if (type == 135) {
					intent.putExtra("type", "1");
				} else {
					intent.putExtra("type", "2");
				}
				startActivity(intent);
				// Only items that arrived unread close this screen; read items stay on the back
				// stack under the new list screen.
				if (isread == 0) {
					finish();
				}
				break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		// All codes are ignored on this screen, since the switch has no cases.
		mCallBack = new HanderCallBack() {
			public void onReciveMessage(int code) {
				switch (code) {

				}
			}
		};
	}
}
