/*
 * Shows one image from a URL in a full-screen popup that closes on a tap. The constructor passes
 * the ImageView and imageUrl to GlobalVarible.kjb.display, registers a click listener on the root
 * layout that dismisses the window, and then sets the size, focus and background.
 */
package cn.telnelia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;

public class ShowBigImgDialog extends PopupWindow {

	public interface CommonDialogClickListener {
		public void OnCommonDialogClickOk();
		public void OnCommonDialogClickCancel();
	}

	public ShowBigImgDialog(Context context, String imageUrl) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.big_img_dialog, null);
		ImageView big_img_iv = (ImageView)contentView.findViewById(R.id.big_img_iv);
		GlobalVarible.kjb.display(big_img_iv, imageUrl);
		RelativeLayout parent = (RelativeLayout)contentView.findViewById(R.id.parent);
		// Taps on the parent layout dismiss the popup from inside this anonymous listener.
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowBigImgDialog.this.dismiss();
			}
		});
		this.setContentView(contentView);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0xB9000000);
		this.setBackgroundDrawable(dw);
	}
}
