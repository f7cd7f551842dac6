/*
 * A title-less dialog built from the progress_dialog layout that shows a message, a bar out of
 * 100, and the value both as "n/100" and as "n%". The constructor looks up the views and resets
 * progress to 0, so every setter works right after construction. setProgressStyle switches between
 * a determinate bar with both number labels and an indeterminate bar without them.
 */
package cn.telnelia.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telnelia.R;

/**
 * 下载进度对话框：提示文字、进度条、"已完成/100" 和百分比，进度取 0 到 100。
 */
public class MyProgressDialog extends Dialog {

	private ProgressBar progress;
	private TextView progress_message;
	private TextView progress_number;
	private TextView progress_percent;

	public MyProgressDialog(Context context) {
		super(context);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress_message = (TextView) findViewById(R.id.progress_message);
		progress_number = (TextView) findViewById(R.id.progress_number);
		progress_percent = (TextView) findViewById(R.id.progress_percent);
		progress.setMax(100);
		setProgress(0);
	}

	public void setMessage(CharSequence message) {
		progress_message.setText(message);
	}

	/**
	 * ProgressDialog.STYLE_HORIZONTAL 显示进度数字；STYLE_SPINNER 只显示不定进度
	 */
	public void setProgressStyle(int style) {
		boolean horizontal = style == ProgressDialog.STYLE_HORIZONTAL;
		progress.setIndeterminate(!horizontal);
		progress_number.setVisibility(horizontal ? View.VISIBLE : View.GONE);
		progress_percent.setVisibility(horizontal ? View.VISIBLE : View.GONE);
	}

	public void setProgress(int value) {
		progress.setProgress(value);
		// Both labels print the value exactly as passed, so 42 shows "42/100" and "42%"; only the
		// bar is bounded by its max of 100.
		progress_number.setText(value + "/100");
		progress_percent.setText(value + "%");
	}
}
