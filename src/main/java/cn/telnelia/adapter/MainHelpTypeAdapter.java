/*
 * Fills a grid of help categories from MainHelpTypeGridBean entries, and each bean's type decides
 * how its cell is drawn. Type 1 uses a local name and image resource, type 0 uses the server
 * bean's scene name and loads its icon through GlobalVarible.kjb, and type 2 is the add cell with
 * no text. In edit mode a cell shows a delete button that opens a CommonDialog, and that dialog's
 * cancel callback calls UserService.getSensesDelete with the server scene id. The list is kept by
 * reference and must not be null.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.MainHelpTypeGridBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.CommonDialog;

import java.util.List;

/**
 * 帮助类别adapter
 */
public class MainHelpTypeAdapter extends BaseAdapter {
    private List<MainHelpTypeGridBean> showData;
    private Context context;

    public MainHelpTypeAdapter(Context context, List<MainHelpTypeGridBean> showData) {
        this.context = context;
        this.showData = showData;
    }


    @Override
    public int getCount() {
        return showData.size();
    }

    @Override
    public Object getItem(int position) {
        return showData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ClassHolder {
        ImageView iv;
        TextView tv;
        ImageView im_edit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassHolder ch;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_help_type_grid_item, null);
            ch = new ClassHolder();
            ch.iv = (ImageView) convertView.findViewById(R.id.iv);
            ch.tv = (TextView) convertView.findViewById(R.id.tv);
            ch.im_edit = (ImageView) convertView.findViewById(R.id.im_edit);
            convertView.setTag(ch);
        } else {
            ch = (ClassHolder) convertView.getTag();
        }

        final MainHelpTypeGridBean bean = showData.get(position);
        // The button is hidden first on every bind, so a recycled cell that was once in edit mode
        // does not keep showing it for a bean that is not.
        ch.im_edit.setVisibility(View.INVISIBLE);
        if (bean.type == 1) {//默认场景
            ch.tv.setText(bean.name);
            ch.iv.setImageResource(bean.imageResource);
        } else if (bean.type == 0) {//非默认场景
            ch.tv.setText(bean.serverBean.scenename);
            // Type 0 cells need a non-null serverBean, because both its name and its icon come
            // from it.
            GlobalVarible.kjb.display(ch.iv, bean.serverBean.sceneicon);
        } else if (bean.type == 2) {//添加场景
            ch.tv.setText("");
            ch.iv.setImageResource(bean.imageResource);
        }

        // A fresh listener is set on each bind and captures this position's bean, so a recycled
        // cell acts on the scene it now shows rather than an earlier one.
        if (bean.isEditMode) {//编辑模式，可点击删除该场景
            ch.im_edit.setVisibility(View.VISIBLE);
            ch.im_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 删除前弹框提示
                    CommonDialog dlg = new CommonDialog(context, "提示信息", "是否删除该场景?", "取消", "确定", false, new CommonDialog.CommonDialogClickListener() {
                        @Override
                        public void OnCommonDialogClickOk() {

                        }

                        @Override
                        public void OnCommonDialogClickCancel() {
                            // This reads bean.serverBean.id, so any bean that is put in edit mode
                            // must carry a server bean.
                            UserService.getSensesDelete(bean.serverBean.id);
                        }
                    });
                    dlg.showAtLocation(parent, Gravity.CENTER, 0, 0);

                }
            });
        }


        // This runs after the edit-mode block, so the add cell stays without a delete button even
        // when its isEditMode is true.
        if (bean.type == 2) {//添加场景无此按钮

            ch.im_edit.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
