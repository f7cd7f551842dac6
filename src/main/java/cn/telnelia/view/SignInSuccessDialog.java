/*
 * Shows a full-screen confirmation popup with a single OK label. Pressing it calls
 * OnCommonDialogClickOk on the listener, if one was given, and then closes the window.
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

public class SignInSuccessDialog extends PopupWindow implements
		View.OnClickListener {
	private CommonDialogClickListener mCommonDialogClick;

	public interface CommonDialogClickListener {
		public void OnCommonDialogClickOk();
		public void OnCommonDialogClickCancel();
	}

	public SignInSuccessDialog(Context context,
			CommonDialogClickListener onClick) {
		this.mCommonDialogClick = onClick;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.sign_in_success_dialog, null);
		TextView ok = (TextView) contentView.findViewById(R.id.common_btn_ok);
		// OK is the only view given this listener, so onClick sees no other ids from this dialog.
		ok.setOnClickListener(this);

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
		// The dismiss runs after this check, whatever the id and whether or not a listener exists.
		if (v.getId() == R.id.common_btn_ok) {
			if(mCommonDialogClick!=null)
				mCommonDialogClick.OnCommonDialogClickOk();
		}
		this.dismiss();
	}
}
