/*
 * Shows a full-screen popup with a message and up to two buttons, and reports which one was
 * pressed. The constructor fills the text, hides each button whose label is null or blank, and
 * sets up the window; onClick forwards the press to mCommonDialogClick and dismisses.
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

public class BlackOkCommonDialog extends PopupWindow implements
		View.OnClickListener {
	private CommonDialogClickListener mCommonDialogClick;

	public interface CommonDialogClickListener {
		public void OnCommonDialogClickOk();
		public void OnCommonDialogClickCancel();
	}

	public BlackOkCommonDialog(Context context, String title, String content,
			String oks, String cancels, boolean isRequired,
			CommonDialogClickListener onClick) {
		this.mCommonDialogClick = onClick;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.black_ok_common_dialog, null);
		TextView tcontentsView = (TextView) contentView
				.findViewById(R.id.common_content);
		// When isRequired is true, the message is drawn in the red color resource.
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

		ok.setVisibility((oks == null || oks.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		// The divider needs both labels to be non-null; unlike the button checks, blank labels are
		// not tested here.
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
		// With a background set, outside touches can dismiss the window on older platforms too.
		ColorDrawable dw = new ColorDrawable(0xB9000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		// Only ok and cancel use this listener, so any other id means cancel. A null listener
		// skips the callback, but the window still closes.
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
