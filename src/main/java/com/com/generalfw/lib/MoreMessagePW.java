/*
 * Shows a full-screen popup that holds a message text and a cancel button which closes it. The
 * constructor inflates the layout and sets it as the content first, because initView looks its
 * views up in that inflated tree. It then applies the window settings and calls update() so they
 * take effect. Callers set the text through setMessage after construction.
 */
package com.com.generalfw.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uwan.yongbolib.R;

public class MoreMessagePW extends PopupWindow {

    /**
     * 显示内容
     */
    private View conentView;

    private TextView textview_more_checkup;

    private TextView textview_more_checkup_info;

    private Button button_more_checkup_cancel;

    /**
     * 设置消息
     *
     * @param message 消息内容
     */
    public void setMessage(String message) {
        // This works only once initView has assigned the text view; the constructor runs initView,
        // so any built instance is ready.
        textview_more_checkup_info.setText(message);
    }

    /**
     * 弹出框
     *
     * @param context 上下文
     */
    public MoreMessagePW(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size comes from initPopUpWindows instead.
        conentView = inflater.inflate(R.layout.genlib_popup_more_message, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);

        initPopUpWindows();
        initView();
        update();
    }

    public void initPopUpWindows() {
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置外部可触摸
        this.setOutsideTouchable(true);
        // 设置可以获取焦点，输入
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Resize mode lets the popup shrink when the soft keyboard appears instead of being
        // covered by it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    public void initView() {

        textview_more_checkup = (TextView) conentView.findViewById(R.id.textview_more_checkup);
        textview_more_checkup_info = (TextView) conentView.findViewById(R.id.textview_more_checkup_info);
        button_more_checkup_cancel = (Button) conentView.findViewById(R.id.button_more_checkup_cancel);

        button_more_checkup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action the cancel button takes; no result is passed back
                // to the caller.
                MoreMessagePW.this.dismiss();
            }
        });
    }
}
