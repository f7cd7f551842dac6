/*
 * Backs an ExpandableListView of scenes grouped by business. businessList supplies one ScenseInfo
 * per group, and scenseMap maps each group's businessid to the ScenseInfo children shown under it.
 * Group and child views are recycled through their own holder types, kept as view tags. A child
 * row shows the scene icon loaded through GlobalVarible.kjb, its name, an add-status marker driven
 * by type, and a divider except under the last child. A group row shows the business name and a
 * top divider on every group but the first.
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
import cn.telnelia.bean.ResponseScenseListBean.ScenseInfo;
import cn.telnelia.common.GlobalVarible;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddScenseAdapter extends BaseExpandableListAdapter {

    private List<ScenseInfo> businessList = new ArrayList<ScenseInfo>();

    /**
     * Must hold a list for every businessid in businessList, because child lookups and counts call
     * get on this map and use the result directly.
     */
    private Map<String, List<ScenseInfo>> scenseMap = new HashMap<String, List<ScenseInfo>>();

    private Context mContext;

    /**
     * Both collections are kept by reference, so the adapter reads their current contents each
     * time the list asks for views.
     */
    public AddScenseAdapter(Context context, List<ScenseInfo> businessList,
            Map<String, List<ScenseInfo>> scenseMap) {

        this.businessList = businessList;

        this.scenseMap = scenseMap;

        mContext = context;
    }

    public List<ScenseInfo> getBusinessList() {

        return businessList;
    }

    public void setBusinessList(List<ScenseInfo> businessList) {
        this.businessList = businessList;
    }

    public Map<String, List<ScenseInfo>> getScenseMap() {
        return scenseMap;
    }

    public void setScenseMap(Map<String, List<ScenseInfo>> scenseMap) {
        this.scenseMap = scenseMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Two-step lookup: the group's businessid selects a child list from scenseMap, then
        // childPosition indexes into it.
        return scenseMap.get(businessList.get(groupPosition).businessid).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        Holder holder = null;
        // Child rows use Holder and group rows use GroupHolder. ExpandableListView recycles group and
        // child views separately, so each cast gets the holder type that was built for that view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(NRBApplication.getCurrentNRBActivity());

            convertView = inflater.inflate(R.layout.view_item_scenselist, null);
            holder = new Holder();
            holder.iv_scense = (ImageView) convertView.findViewById(R.id.iv_scense);
            holder.tv_scensename = (TextView) convertView.findViewById(R.id.tv_scensename);
            holder.tv_scensename_add_status = (ImageView) convertView.findViewById(R.id.tv_scensename_add_status);

            holder.middle_line = (ImageView) convertView.findViewById(R.id.middle_line);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ScenseInfo mInfo = scenseMap.get(businessList.get(groupPosition).businessid).get(childPosition);

        // 以下为赋值操作

        GlobalVarible.kjb.display(holder.iv_scense, mInfo.sceneicon);

        holder.tv_scensename.setText(mInfo.scenename);

        // Type 1 removes the marker with GONE so it takes no space; every other type shows it.
        if (mInfo.type == 1) {
            holder.tv_scensename_add_status.setVisibility(View.GONE);

        } else {
            holder.tv_scensename_add_status.setVisibility(View.VISIBLE);
        }

        // Uses getChildrenCount so the last-child test reads the same map list; with three scenes,
        // child 2 hides its divider.
        if (childPosition == (getChildrenCount(groupPosition) - 1)) {
            holder.middle_line.setVisibility(View.INVISIBLE);
        } else {
            holder.middle_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return scenseMap.get(businessList.get(groupPosition).businessid).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return businessList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return businessList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(NRBApplication.getCurrentNRBActivity());

            convertView = inflater.inflate(R.layout.view_item_businesslist, null);
            holder = new GroupHolder();
            holder.tv_scensename = (TextView) convertView.findViewById(R.id.tv_businessname);
            holder.parent_divider_iv = (ImageView) convertView.findViewById(R.id.parent_divider_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        ScenseInfo mInfo = businessList.get(groupPosition);

        holder.tv_scensename.setText(mInfo.businessname);

        // The first group has no divider above it; groups 1 onward show one.
        if (groupPosition == 0) {
            holder.parent_divider_iv.setVisibility(View.GONE);
        } else {
            holder.parent_divider_iv.setVisibility(View.VISIBLE);
        }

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

    public class Holder extends NotScrollHolder {

        public ImageView iv_scense;

        public TextView tv_scensename;

        public ImageView tv_scensename_add_status;

        public ImageView middle_line;

    }

    /**
     * Tag for group rows only; its tv_scensename holds the business name, not a scene name.
     */
    public class GroupHolder extends NotScrollHolder {

        public TextView tv_scensename;

        public ImageView parent_divider_iv;

    }

}
