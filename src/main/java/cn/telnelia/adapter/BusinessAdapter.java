/*
 * Shows a list of ScenseInfo entries as one text row each, with the business name and colors
 * chosen by the entry's type. The list from the constructor or setmInfoList is kept by reference,
 * and getCount, getItem and getView all read that same list, so it must not be null. Rows are
 * recycled through a Holder stored in each view's tag. New rows are inflated from the activity
 * returned by NRBApplication.getCurrentNRBActivity, while colors are read from the stored context.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.ResponseScenseListBean;
import cn.telnelia.bean.ResponseScenseListBean.ScenseInfo;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
    public int type = 1;
    public int mRightWidth = 0;
    /**
     * 商圈信息
     */
    public List<ResponseScenseListBean.ScenseInfo> mInfoList = new ArrayList<ScenseInfo>();
    private Context mContext;

    public BusinessAdapter(Context context, List<ScenseInfo> mailInfoList) {
        mInfoList = mailInfoList;
        mContext = context;
    }

    /**
     * Swaps the list and context without calling notifyDataSetChanged, so the caller must do that
     * for the list view to redraw.
     */
    public void setmInfoList(Context context, ArrayList<ScenseInfo> businessList) {
        mInfoList = businessList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int index) {
        return mInfoList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is only the position, so it does not follow an entry when the list is reordered.
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;

        if (view == null) {
            view = LayoutInflater.from(NRBApplication.getCurrentNRBActivity())
                    .inflate(R.layout.item_businesslist, null);
            holder = new Holder();
            holder.tv_scensename = (TextView) view.findViewById(R.id.tv_businessname);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ScenseInfo mInfo = mInfoList.get(position);
        holder.tv_scensename.setText(mInfo.businessname);
        // Type 0 takes the default text and background colors, and any other value, such as 1,
        // takes the selected pair. Both branches set both colors, so a recycled row never keeps
        // its previous item's colors.
        if (mInfo.type == 0) {
            holder.tv_scensename.setTextColor(mContext.getResources().getColor(R.color.default_scence_name_tv_color));
            holder.tv_scensename.setBackgroundColor(mContext.getResources().getColor(R.color.default_scence_name_tv_bg));
        } else {
            holder.tv_scensename.setTextColor(mContext.getResources().getColor(R.color.select_scence_name_tv_color));
            holder.tv_scensename.setBackgroundColor(mContext.getResources().getColor(R.color.select_scence_name_tv_bg));
        }
        return view;
    }

    public class Holder extends NotScrollHolder {
        public TextView tv_scensename;
    }
}
