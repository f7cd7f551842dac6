package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.ResponseNearLifeBean;
import cn.telnelia.bean.ResponseNearLifeBean.CommentInfo;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;

/**
 * Shows comments as a user name row and a content row.
 */
public class CommentListAdapter extends BaseAdapter {
    public int type = 1;
    public int mRightWidth = 0;
    /**
     * 评论信息
     */
    public ArrayList<ResponseNearLifeBean.CommentInfo> mInfoList = new ArrayList<CommentInfo>();
    private Context mContext;

    public CommentListAdapter(Context context, ArrayList<CommentInfo> mailInfoList) {
        // Keeps the caller's list by reference. A null list makes getCount throw.
        mInfoList = mailInfoList;
        mContext = context;
    }

    /**
     * Only replaces the references. The list is redrawn only after notifyDataSetChanged.
     */
    public void setmInfoList(Context context, ArrayList<CommentInfo> commentList) {
        mInfoList = commentList;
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
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        Holder1 holder1;

        if (view == null) {
            // Inflates from the activity returned by NRBApplication. mContext is not used when
            // binding.
            view = LayoutInflater.from(NRBApplication.getCurrentNRBActivity())
                    .inflate(R.layout.item_commentlist, null);
            holder1 = new Holder1();
            holder1.username_tv = (TextView) view.findViewById(R.id.username_tv);
            holder1.comment_tv = (TextView) view.findViewById(R.id.comment_tv);
            view.setTag(holder1);
        } else {
            // A recycled row carries the Holder1 stored as its tag on first inflation.
            holder1 = (Holder1) view.getTag();
        }
        CommentInfo mInfo = mInfoList.get(position);
        // Appends a colon to the name, so "abc" shows "abc:". A null name shows "null:".
        holder1.username_tv.setText(mInfo.username + ":");
        holder1.comment_tv.setText(mInfo.content);

        return view;
    }

    public class Holder1 extends NotScrollHolder {
        public TextView comment_tv;
        public TextView username_tv;
    }
}
