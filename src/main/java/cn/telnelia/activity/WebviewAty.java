/*
 * Shows a web page in a WebView under a title bar whose left button goes back; the title depends
 * on the "type" extra and the page comes from the "url" extra.
 */
package cn.telnelia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.nrbhttpbiz.HttpBusiness;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * 网页界面：启动参数 "type"（0 用户协议，1 帮助，决定标题）和 "url"（要打开的网页）。
 */
public class WebviewAty extends NRBBaseAty {
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.webView)
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_webview);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		// 注册页（未登录）也会打开本界面
		setCheckAuthInfoFlag(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Only type 1 gives the help title; 0, a missing extra or any other value shows the user
		// agreement title.
		title_name.setText(getIntent().getIntExtra("type", 0) == 1 ? "帮助" : "用户协议");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
		// 网页内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		// The URL goes through HttpBusiness.serverUrl, so when nrb.server is set the page loads
		// from that server with the same path and query.
		webView.loadUrl(HttpBusiness.serverUrl(getIntent().getStringExtra("url")));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		}
	}
}
