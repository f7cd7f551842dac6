/*
 * Feeds a ListView with MyAbilityListViewBean rows in one of three layouts chosen by the public
 * type field, which the caller sets before the list draws. getView inflates a new row and Holder
 * on every call. For type 3 it also wires the delete and details icons to CommonDialog popups
 * centred on the parent list. Confirming a delete stores the row's bean in
 * GlobalVarible.currentDeleteBean and passes the user id and ability id to AbilityService. Only
 * setmInfoList supplies the Context those dialogs use, so it must be called before any icon is
 * tapped.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.view.MyAbilityListViewBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.AbilityService;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.CommonDialog.CommonDialogClickListener;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;
import java.util.List;

public class AbilityAdapter extends BaseAdapter {

    /**
     * Read on every getView call, so changing it and refreshing the list switches the layout of
     * all rows. Of 1, 2 and 3, only type 3 gets the icon click handlers below.
     */
    public int type = 1;// 1 未认证 2待认证 3 可编辑
    public int mRightWidth = 0;

    public List<MyAbilityListViewBean> mInfoList = new ArrayList<MyAbilityListViewBean>();

    private Context mContext;
    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;

    /**
     * Keeps the given list by reference; mContext stays null until setmInfoList is called.
     */
    public AbilityAdapter(List<MyAbilityListViewBean> infoList) {
        this.mInfoList = infoList;
    }

    public List<MyAbilityListViewBean> getmInfoList() {
        return mInfoList;
    }

    /**
     * Replaces the rows and supplies the Context used by both dialogs built in getView; no other
     * method here sets mContext.
     */
    public void setmInfoList(Context context, ArrayList<MyAbilityListViewBean> mInfoList) {
        this.mInfoList = mInfoList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * 设置菜单被单击的监听事件
     * 
     * @param listener
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 菜单项单击事件监听器接口
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // convertView is never reused: each call inflates a new row and a new Holder. No
        // visibility or listener set for an earlier row can carry over, at the cost of one
        // inflation per row.
        Holder holder = null;
        LayoutInflater inflater = LayoutInflater.from(NRBApplication.getCurrentNRBActivity());
        holder = new Holder();
        if (type == 1) {
            convertView = inflater.inflate(R.layout.view_my_ability_no_verify, null);
            holder.tv_abilitytitle = (TextView) convertView.findViewById(R.id.tv_abilitytitle);
        }

        else if (type == 2) {
            convertView = inflater.inflate(R.layout.view_my_ability_need_verify, null);
            holder.tv_abilitytitle = (TextView) convertView.findViewById(R.id.tv_abilitytitle);
            holder.tv_abilitystatus = (TextView) convertView.findViewById(R.id.tv_abilitystatus);
        }

        else if (type == 3) {
            convertView = inflater.inflate(R.layout.view_my_ability_edit, null);
            holder.tv_abilitytitle = (TextView) convertView.findViewById(R.id.tv_abilitytitle);
            holder.abillity_content_iv = (ImageView) convertView.findViewById(R.id.abillity_content_iv);
            holder.abillity_delete_iv = (ImageView) convertView.findViewById(R.id.abillity_delete_iv);
        }
        // Looked up after the type branches, so each of the three layouts must contain line_view.
        holder.line_view = convertView.findViewById(R.id.line_view);

        convertView.setTag(holder);

        final MyAbilityListViewBean mInfo = mInfoList.get(position);
        if (mInfo == null) {
            return null;
        }
        holder.infoBean = mInfo;

        // Only the last row hides its divider; with three items, position 2 gets INVISIBLE and
        // positions 0 and 1 get VISIBLE.
        if (position == (mInfoList.size() - 1)) {
            holder.line_view.setVisibility(View.INVISIBLE);

        } else {
            holder.line_view.setVisibility(View.VISIBLE);
        }

        holder.tv_abilitytitle.setText(mInfo.title);

        // Status 0, 1 and 2 map to review texts. Null data or any other status hides the label,
        // which needs no reset because the row was just inflated.
        if (type == 2) {
            if (mInfo.data != null) {
                if (mInfo.data.status == 0) {
                    holder.tv_abilitystatus.setText("审核中");
                } else if (mInfo.data.status == 1) {
                    holder.tv_abilitystatus.setText("审核通过");
                } else if (mInfo.data.status == 2) {
                    holder.tv_abilitystatus.setText("审核不通过");
                } else {
                    holder.tv_abilitystatus.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tv_abilitystatus.setVisibility(View.INVISIBLE);
            }
        }

        else if (type != 1) {
            // Both icons exist only in the type-3 layout, which is why this block skips types 1
            // and 2.
            holder.abillity_delete_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonDialog dilog = new CommonDialog(mContext, "提示信息", "确定删除该项能力?", "取消", "确定", false,
                            new CommonDialogClickListener() {

                                @Override
                                public void OnCommonDialogClickOk() {

                                }

                                @Override
                                public void OnCommonDialogClickCancel() {

                                    // The deletion runs from the cancel callback, while the OK
                                    // callback is empty. The bean is parked in the shared
                                    // GlobalVarible.currentDeleteBean before the service call, and
                                    // mInfo.data must be non-null here.
                                    GlobalVarible.currentDeleteBean = mInfo;

                                    new AbilityService().deleteAbility(GlobalVarible.USER_ID, mInfo.data.abilityid);

                                }
                            });
                    dilog.showAtLocation(parent, Gravity.CENTER, 0, 0);

                }
            });

            holder.abillity_content_iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    CommonDialog dilog = null;

                    // Both branches build the same dialog from abilityinfo with no cancel label.
                    // They differ only in the boolean argument, which is true when
                    // requirecertification is exactly 1.
                    if (1 == mInfo.data.requirecertification) {

                        dilog = new CommonDialog(mContext, "能力信息", mInfo.data.abilityinfo, null, "确定", true,
                                new CommonDialogClickListener() {

                                    @Override
                                    public void OnCommonDialogClickOk() {

                                    }

                                    @Override
                                    public void OnCommonDialogClickCancel() {

                                    }
                                });
                    } else {

                        dilog = new CommonDialog(mContext, "能力信息", mInfo.data.abilityinfo, null, "确定", false,
                                new CommonDialogClickListener() {

                                    @Override
                                    public void OnCommonDialogClickOk() {

                                    }

                                    @Override
                                    public void OnCommonDialogClickCancel() {

                                    }
                                });

                    }

                    dilog.showAtLocation(parent, Gravity.CENTER, 0, 0);

                }
            });

        }

        return convertView;
    }

    /**
     * Attached as the row's tag. Fields that a given layout lacks stay null, for example
     * tv_abilitystatus outside type 2.
     */
    public class Holder extends NotScrollHolder {

        public TextView tv_abilitytitle;
        public TextView tv_abilitystatus;
        public TextView tv_ability_profession;
        public ImageView iv_ability_delete;
        public View line_view;

        public ImageView abillity_delete_iv;
        public ImageView abillity_content_iv;

        public MyAbilityListViewBean infoBean;

    }

}
