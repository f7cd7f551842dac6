/*
 * Shows comments as rows of a user name and the comment text, reusing each row's Holder from its
 * tag. The list from the constructor or setmInfoList is kept by reference and read by every
 * adapter method, so it must not be null. Rows are inflated from the activity returned by
 * NRBApplication.getCurrentNRBActivity, and the passed context is stored but not read in this
 * file.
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
import cn.telnelia.bean.ResponseNearLifeBean;
import cn.telnelia.bean.ResponseNearLifeBean.CommentInfo;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
    public int type = 1;
    public int mRightWidth = 0;
    /**
     * 评论信息
     */
    public ArrayList<ResponseNearLifeBean.CommentInfo> mInfoList = new ArrayList<CommentInfo>();
    private Context mContext;

    public CommentListAdapter(Context context, ArrayList<CommentInfo> commentList) {
        mInfoList = commentList;
        mContext = context;
    }

    /**
     * As with the constructor, the list is not copied and no refresh is triggered, so the caller
     * must call notifyDataSetChanged.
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
        // The position doubles as the id, so ids are not stable across changes to the list.
        return index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;

        if (view == null) {
            view = LayoutInflater.from(NRBApplication.getCurrentNRBActivity())
                    .inflate(R.layout.item_commentlist, null);
            holder = new Holder();
            holder.username_tv = (TextView) view.findViewById(R.id.username_tv);
            holder.comment_tv = (TextView) view.findViewById(R.id.comment_tv);
            view.setTag(holder);
        } else {
            // A recycled row carries the Holder stored as its tag on first inflation.
            holder = (Holder) view.getTag();
        }
        CommentInfo info = mInfoList.get(position);
        // A colon is appended to the name, so a user "amy" shows as "amy:". String concatenation
        // turns a null name into "null:".
        holder.username_tv.setText(info.username + ":");
        holder.comment_tv.setText(info.content);

        return view;
    }

    public class Holder extends NotScrollHolder {
        public TextView comment_tv;
        public TextView username_tv;
    }
}
