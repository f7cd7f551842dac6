/*
 * Backs an ExpandableListView whose groups are ProfessionItem entries and whose children are the
 * AbilityItem entries in each group's abilityList. getChildView recycles rows through a Holder
 * stored as the view tag and sets every shown property on each call, so a reused row shows only
 * the current ability. That covers its name, an add marker driven by hasAdded,
 * requirecertification and status, a coloured certification badge, and a divider on all but the
 * last child. The Context passed in supplies the badge colours.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.response.QueryProfessionsBean;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;
import java.util.List;

public class AddAbilityAdapter extends BaseExpandableListAdapter {

    public int mRightWidth = 0;

    /**
     * Each group's abilityList must be non-null, since child counts and lookups read it directly.
     */
    public List<QueryProfessionsBean.ProfessionItem> mInfoList = new ArrayList<QueryProfessionsBean.ProfessionItem>();

    private Context mContext;

    public List<QueryProfessionsBean.ProfessionItem> getmInfoList() {
        return mInfoList;
    }

    /**
     * 单击事件监听器
     */
    private onRightItemClickListener mListener = null;

    /**
     * getChildView reads badge colours through this Context, so it must not be null.
     */
    public AddAbilityAdapter(Context context, List<QueryProfessionsBean.ProfessionItem> infoList) {
        this.mInfoList = infoList;
        this.mContext = context;
    }

    public void setmInfoList(Context context, List<QueryProfessionsBean.ProfessionItem> mInfoList) {
        this.mInfoList = mInfoList;
        this.mContext = context;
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
    public Object getChild(int groupPosition, int childPosition) {
        return mInfoList.get(groupPosition).abilityList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so two groups can share an id; hasStableIds
        // reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        Holder holder = null;
        // A view is inflated only when convertView is null; otherwise the Holder comes back from
        // the tag, so every field below must be set on each pass.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(NRBApplication.getCurrentNRBActivity());

            convertView = inflater.inflate(R.layout.view_item_addability, null);
            holder = new Holder();
            holder.tv_abilitytitle = (TextView) convertView.findViewById(R.id.tv_abilityt_itle);
            holder.iv_abilityt_icon = (TextView) convertView.findViewById(R.id.iv_abilityt_icon);
            holder.tv_add = (ImageView) convertView.findViewById(R.id.tv_add);

            holder.middle_line = (ImageView) convertView.findViewById(R.id.middle_line);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final QueryProfessionsBean.AbilityItem mInfo = mInfoList.get(groupPosition).abilityList.get(childPosition);

        // 以下为赋值操作

        holder.tv_abilitytitle.setText(mInfo.name);

        // 状态0审核中，1已通过,2未通过验证

        if (mInfo.hasAdded == 0) {
            // An ability not yet added always shows the add marker, whatever its certification
            // state.
            holder.tv_add.setVisibility(View.VISIBLE);
        }

        else {

            // For an added ability the marker stays hidden when no certification is required or
            // when status is 0, 1 or 2. Any other status shows it again; for example, hasAdded 1,
            // requirecertification 1 and status 3 give VISIBLE.
            if (mInfo.requirecertification == 0) {

                holder.tv_add.setVisibility(View.INVISIBLE);

            } else if (mInfo.status == 0) {
                holder.tv_add.setVisibility(View.INVISIBLE);
            }

            else if (mInfo.status == 1) {
                holder.tv_add.setVisibility(View.INVISIBLE);
            }

            else if (mInfo.status == 2) {
                holder.tv_add.setVisibility(View.INVISIBLE);
            }

            else {
                holder.tv_add.setVisibility(View.VISIBLE);
            }

        }

        // 0不需要提交任何证明材料 1需要提交证明材料 2不确定是否需要,均可

        if (mInfo.requirecertification == 0) {
            // Each branch sets background, text colour and label together, so a recycled badge
            // never keeps part of a previous style.
            holder.iv_abilityt_icon.setBackgroundResource(R.drawable.no_need_shape);
            holder.iv_abilityt_icon.setTextColor(mContext.getResources().getColor(R.color.ablity_no_need_color));
            holder.iv_abilityt_icon.setText("无需提交");

        }

        else if (mInfo.requirecertification == 1) {
            holder.iv_abilityt_icon.setBackgroundResource(R.drawable.need_shape);
            holder.iv_abilityt_icon.setTextColor(mContext.getResources().getColor(R.color.ablity_need_color));
            holder.iv_abilityt_icon.setText("需提交资质证明");
        }

        else {
            // Any requirecertification besides 0 and 1 lands here, not only 2.
            holder.iv_abilityt_icon.setBackgroundResource(R.drawable.can_choose_shape);
            holder.iv_abilityt_icon.setTextColor(mContext.getResources().getColor(R.color.ablity_can_choose_color));
            holder.iv_abilityt_icon.setText("提交证明可选");
        }

        // The divider shows only between children; with four abilities, positions 0 to 2 get
        // VISIBLE and position 3 gets INVISIBLE.
        if (childPosition < (mInfoList.get(groupPosition).abilityList.size() - 1)) {
            holder.middle_line.setVisibility(View.VISIBLE);

        } else {
            holder.middle_line.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mInfoList.get(groupPosition).abilityList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mInfoList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mInfoList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the child row's views; it is set as the tag on first inflation and read back on reuse.
     */
    public class Holder extends NotScrollHolder {

        public TextView tv_abilitytitle;

        public TextView iv_abilityt_icon;

        public ImageView middle_line;

        public ImageView tv_add;

    }

}
