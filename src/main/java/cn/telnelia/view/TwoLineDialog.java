/*
 * Shows two lines of text in a full-screen popup, the title argument on the first line and content
 * on the second, with up to two buttons. The constructor fills both lines, hides null or blank
 * button labels and configures the window; onClick reports the choice to mCommonDialogClick and
 * dismisses.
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

public class TwoLineDialog extends PopupWindow implements
		View.OnClickListener {
	private CommonDialogClickListener mCommonDialogClick;

	public interface CommonDialogClickListener {
		public void OnCommonDialogClickOk();
		public void OnCommonDialogClickCancel();
	}

	public TwoLineDialog(Context context, String title, String content,
			String oks, String cancels, boolean isRequired,
			CommonDialogClickListener onClick) {
		this.mCommonDialogClick = onClick;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.twoline_dialog, null);
		TextView common_content1 = (TextView) contentView
				.findViewById(R.id.common_content1);
		TextView common_content2 = (TextView) contentView
				.findViewById(R.id.common_content2);
		
		// The title parameter becomes the first text line, so both strings appear in the body.
		common_content1.setText(title);
		common_content2.setText(content);
		
		View line = contentView.findViewById(R.id.line);
		
		TextView ok = (TextView) contentView.findViewById(R.id.common_btn_ok);
		TextView cancel = (TextView) contentView
				.findViewById(R.id.common_btn_cancel);
		ok.setText(oks);
		cancel.setText(cancels);

		ok.setVisibility((oks == null || oks.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		// Divider visibility depends only on both labels being non-null.
		line.setVisibility((oks != null && cancels != null) ? View.VISIBLE: View.GONE);
		ok.setOnClickListener(this);

		cancel.setVisibility((cancels == null || cancels.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		// Cancel keeps the listener even when hidden, since a GONE view receives no clicks.
		cancel.setOnClickListener(this);

		this.setContentView(contentView);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0xB9000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		// A click from any view other than ok is reported as cancel, and a null listener only
		// skips the callback before dismissing.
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
