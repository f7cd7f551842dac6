/*
 * Builds a full-screen popup holding one message and up to two action buttons, then passes the
 * pressed button back through mCommonDialogClick. All setup happens in the constructor; onClick
 * calls the matching listener method and closes the window.
 */
package cn.telnelia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.R;

public class CommonDialog extends PopupWindow implements View.OnClickListener {
	private CommonDialogClickListener mCommonDialogClick;

	public interface CommonDialogClickListener {
		public void OnCommonDialogClickOk();
		public void OnCommonDialogClickCancel();
	}

	public CommonDialog(Context context, String title, String content,
			String oks, String cancels, boolean isRequired,
			CommonDialogClickListener onClick) {
		this.mCommonDialogClick = onClick;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.common_dialog, null);
		TextView tcontentsView = (TextView) contentView
				.findViewById(R.id.common_content);
		// isRequired switches the message text to the red color resource.
		if (isRequired) {
			tcontentsView.setTextColor(context.getResources().getColor(R.color.red));
		}
		tcontentsView.setText(content);
		
		View line = contentView.findViewById(R.id.line);
		
		TextView ok = (TextView) contentView.findViewById(R.id.common_btn_ok);
		TextView cancel = (TextView) contentView
				.findViewById(R.id.common_btn_cancel);
		ok.setText(oks);
		cancel.setText(cancels);

		// A label of "  " trims to length 0, so the button is GONE; the same rule applies to
		// cancel below.
		ok.setVisibility((oks == null || oks.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		// The divider shows when both labels are non-null, whatever their content.
		line.setVisibility((oks != null && cancels != null) ? View.VISIBLE: View.GONE);
		ok.setOnClickListener(this);

		cancel.setVisibility((cancels == null || cancels.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		cancel.setOnClickListener(this);

		this.setContentView(contentView);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// With a background set, outside touches can close the window on older platforms as well.
		ColorDrawable dw = new ColorDrawable(0xB9000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		// Any id other than ok is taken as cancel. The window closes after the callback, or
		// without one if no listener was given.
		if (v.getId() == R.id.common_btn_ok) {
			if(mCommonDialogClick!=null)
				mCommonDialogClick.OnCommonDialogClickOk();
		} else {
			if(mCommonDialogClick!=null)
				mCommonDialogClick.OnCommonDialogClickCancel();
		}
		this.dismiss();

	}
}
