/*
 * Collects a password in a full-screen popup that stays open when touched outside. The constructor
 * wires the OK label and the eye icon to onClick. The eye toggles whether psd_et masks its text,
 * tracked by isPsdMode, and OK hands the current text to mCommonDialogClick.OnCommonDialogClickOk.
 */
package cn.telnelia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.R;

public class SetPsdDialog extends PopupWindow implements
		android.view.View.OnClickListener {
	private CommonDialogClickListener mCommonDialogClick;
	private EditText psd_et;
	private ImageView psd_can_see_iv;
	/**
	 * Starts true; while true, the next eye tap shows the text, and while false, it masks the text
	 * again.
	 */
	private boolean isPsdMode = true;
	public interface CommonDialogClickListener {
		public void OnCommonDialogClickOk(String psd);
		public void OnCommonDialogClickCancel();
	}

	public SetPsdDialog(Context context, String title, String content,
			String oks, String cancels, boolean isRequired,
			CommonDialogClickListener onClick) {
		this.mCommonDialogClick = onClick;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.setpsd_dialog, null);
		psd_et = (EditText) contentView
				.findViewById(R.id.edittext_password);
		TextView ok = (TextView) contentView.findViewById(R.id.common_btn_ok);
		psd_can_see_iv = (ImageView)contentView.findViewById(R.id.psd_can_see_iv);
		psd_can_see_iv.setOnClickListener(this);
		ok.setText(oks);
		ok.setVisibility((oks == null || oks.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		ok.setOnClickListener(this);

		this.setContentView(contentView);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Outside touches do not close this window, unlike the other dialogs here.
		this.setOutsideTouchable(false);
		this.update();
		ColorDrawable dw = new ColorDrawable(0xB9000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_btn_ok:
			// The text is passed as typed, possibly empty, and this branch does not dismiss the
			// window.
			String psd = psd_et.getText().toString();
			if(mCommonDialogClick!=null){
				mCommonDialogClick.OnCommonDialogClickOk(psd);
			}
			break;
		case R.id.psd_can_see_iv:
			if(!isPsdMode){
				psd_can_see_iv.setImageResource(R.drawable.eyes_no_see);
				psd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				
				psd_can_see_iv.setImageResource(R.drawable.eyes_see);
				psd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Changing the transformation method resets the cursor, so it is moved back to the end
			// of the text.
			psd_et.setSelection(psd_et.getText().length());
			isPsdMode = !isPsdMode;
			break;
		default:
			break;
		}
	}
}
