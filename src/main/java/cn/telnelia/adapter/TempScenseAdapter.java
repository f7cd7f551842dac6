/*
 * Backs an expandable list whose groups are the businesses in businessList and whose children are
 * the scenes stored in scenseMap under each group's businessid. Every child lookup goes through
 * businessList first, so both structures must agree: each businessid shown needs a list in
 * scenseMap. The setters swap whole references, and the list view only redraws after the adapter
 * reports a data change. Group rows show the business name with an indicator that follows the
 * expanded state; child rows show a scene icon and name.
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

public class TempScenseAdapter extends BaseExpandableListAdapter {
	private List<ScenseInfo> businessList = new ArrayList<ScenseInfo>();
	private Map<String, List<ScenseInfo>> scenseMap = new HashMap<String, List<ScenseInfo>>();
	private Context mContext;

	public List<ScenseInfo> getBusinessList() {
		return businessList;
	}

	/**
	 * Replaces the reference without notifying the list. Call notifyDataSetChanged afterwards, and
	 * make sure scenseMap holds keys for the new businesses.
	 */
	public void setBusinessList(List<ScenseInfo> businessList) {
		this.businessList = businessList;
	}

	public Map<String, List<ScenseInfo>> getScenseMap() {
		return scenseMap;
	}

	public void setScenseMap(Map<String, List<ScenseInfo>> scenseMap) {
		this.scenseMap = scenseMap;
	}

	public TempScenseAdapter(Context context,
			List<ScenseInfo> businessList,
			Map<String, List<ScenseInfo>> scenseMap) {
		this.businessList = businessList;
		this.scenseMap = scenseMap;
		this.mContext = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Two-step lookup: the group position gives the business, its businessid keys the scene
		// list, and the child position indexes that list. For example, group 1 with businessid
		// "b2" and child 0 returns the first scene under "b2".
		return scenseMap.get(businessList.get(groupPosition).businessid).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isExpanded, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflates from the activity returned by NRBApplication.getCurrentNRBActivity(), not
			// from mContext.
			convertView = LayoutInflater.from(
					NRBApplication.getCurrentNRBActivity()).inflate(
					R.layout.view_temp_item_scenselist, null);
			holder = new Holder();
			holder.iv_scense = (ImageView) convertView
					.findViewById(R.id.iv_scense);
			holder.tv_scensename = (TextView) convertView
					.findViewById(R.id.tv_scensename);
			holder.scense_item_title_iv = (ImageView) convertView
					.findViewById(R.id.scense_item_title_iv);
			holder.middle_line = (ImageView) convertView
					.findViewById(R.id.middle_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ScenseInfo mInfo = scenseMap.get(businessList.get(groupPosition).businessid).get(childPosition);
		GlobalVarible.kjb.display(holder.iv_scense, mInfo.sceneicon);
		holder.tv_scensename.setText(mInfo.scenename);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Precondition: scenseMap must hold a list for this group's businessid; without one, get
		// returns null and the size call throws.
		return scenseMap.get(businessList.get(groupPosition).businessid)
				.size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(
					NRBApplication.getCurrentNRBActivity()).inflate(
					R.layout.view_temp_item_businesslist, null);
			holder = new GroupHolder();
			holder.tv_scensename = (TextView) convertView
					.findViewById(R.id.tv_businessname);
			holder.businessname_iv = (ImageView) convertView
					.findViewById(R.id.businessname_iv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		ScenseInfo mInfo = businessList.get(groupPosition);
		holder.tv_scensename.setText(mInfo.businessname);
		// The indicator is set on every bind because group views are recycled between expanded and
		// collapsed groups.
		if(isExpanded)
			holder.businessname_iv.setBackgroundResource(R.drawable.unfold_indicator);
		else holder.businessname_iv.setBackgroundResource(R.drawable.indicator);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so child click listeners on the expandable list receive
		// taps on any scene row.
		return true;
	}

	public class Holder extends NotScrollHolder {
		public ImageView iv_scense;
		public ImageView scense_item_title_iv;
		public TextView tv_scensename;
		public ImageView middle_line;

	}

	public class GroupHolder extends NotScrollHolder {
		public TextView tv_scensename;
		public ImageView businessname_iv;
	}

}
