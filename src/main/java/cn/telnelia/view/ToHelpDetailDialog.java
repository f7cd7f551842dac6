/*
 * Shows a title, a message and up to two buttons in a popup sized from the screen rather than
 * filling it. The constructor fills the texts from the common_dialog layout, hides buttons with
 * null or blank labels, and computes the window size from the default display. onClick reports the
 * press to mCommonDialogClick and dismisses.
 */
package cn.telnelia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.R;

public class ToHelpDetailDialog extends PopupWindow implements View.OnClickListener
{
	private CommonDialogClickListener mCommonDialogClick;

	public interface CommonDialogClickListener
	{
		public void OnCommonDialogClickOk();
		public void OnCommonDialogClickCancel();
	}
	
	public ToHelpDetailDialog(Context context , String title , String content , String oks , 
			String cancels , CommonDialogClickListener onClick)
	{
		this.mCommonDialogClick = onClick;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.common_dialog, null);
		TextView titleView = (TextView) contentView.findViewById(R.id.common_title);
		titleView.setText(title);
		
		TextView contentTextView = (TextView) contentView.findViewById(R.id.common_content);
		contentTextView.setText(content);

		// The buttons are cast to Button here, so these views in the layout must be Button or a
		// subclass.
		Button ok = (Button) contentView.findViewById(R.id.common_btn_ok);
		Button cancel = (Button) contentView.findViewById(R.id.common_btn_cancel);
		ok.setText(oks);
		cancel.setText(cancels);

		ok.setVisibility((oks == null || oks.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		ok.setOnClickListener(this);

		cancel.setVisibility((cancels == null || cancels.trim().length() == 0) ? View.GONE
				: View.VISIBLE);
		cancel.setOnClickListener(this);

		this.setContentView(contentView);
		WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int h = mWm.getDefaultDisplay().getHeight();
		int w = mWm.getDefaultDisplay().getWidth();
		// The size uses integer arithmetic: a 1080 by 1920 display gives a width of 1080*9/10 =
		// 972 and a height of 1920/3 = 640 pixels. Multiplying before dividing keeps the
		// nine-tenths exact.
		this.setWidth(w * 9/10);
		this.setHeight(h/3);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks from anything but ok count as cancel, and the window closes afterward.
		if (v.getId() == R.id.common_btn_ok){
			if(mCommonDialogClick!=null)
				mCommonDialogClick.OnCommonDialogClickOk();
		} else{
			if(mCommonDialogClick!=null)
				mCommonDialogClick.OnCommonDialogClickCancel();
		}
		this.dismiss();
	}
}
