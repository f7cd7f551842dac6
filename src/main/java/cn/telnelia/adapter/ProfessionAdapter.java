/*
 * Shows professions as rows with an icon and a name, and marks entries whose type is non-zero with
 * their own background, text colour and a visible marker view. The list can be read and replaced
 * through getmInfoList and setmInfoList. Replacing it does not refresh the adapter, so callers
 * must call notifyDataSetChanged afterwards.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.response.QueryProfessionsBean.ProfessionItem;
import cn.telnelia.common.GlobalVarible;

import com.handmark.pulltorefresh.library.NotScrollHolder;

import java.util.ArrayList;
import java.util.List;

public class ProfessionAdapter extends BaseAdapter {
	public int type = 1;
	/**
	 * The empty default is overwritten by the constructor argument, so passing null makes getCount
	 * throw.
	 */
	public List<ProfessionItem> mInfoList = new ArrayList<>();

	private Context mContext;
	public int mRightWidth = 0;

	public ProfessionAdapter(Context context,
			List<ProfessionItem> mInfoList) {
		this.mInfoList = mInfoList;
		this.mContext = context;
	}

	public List<ProfessionItem> getmInfoList() {
		return mInfoList;
	}

	/**
	 * Also swaps the context that colours are read through.
	 */
	public void setmInfoList(Context context,
			List<ProfessionItem> mInfoList) {
		this.mInfoList = mInfoList;
		this.mContext = context;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(NRBApplication
					.getCurrentNRBActivity()).inflate(
					R.layout.view_item_addability_profession,
					null);

			holder = new Holder();
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);
			holder.iv_profession_icon = (ImageView) convertView
					.findViewById(R.id.iv_profession_icon);
			holder.tv_profession_title = (TextView) convertView
					.findViewById(R.id.tv_profession_title);
			holder.blue_view = (TextView) convertView
					.findViewById(R.id.blue_view);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final ProfessionItem mInfo = mInfoList
				.get(position);
		holder.tv_profession_title.setText(mInfo.name);
		// The icon is loaded through the loader's displayAd variant.
		GlobalVarible.kjb.displayAd(holder.iv_profession_icon,
				mInfo.icon);

		// type 0 is the unselected look: default text colour, main background, and the marker
		// hidden with INVISIBLE so the row keeps its layout. Any other type gets the selected text
		// colour, the layout_color background and a visible marker.
		if (0 == mInfo.type) {
			holder.tv_profession_title.setTextColor(mContext.getResources()
					.getColor(R.color.default_scence_name_tv_color));
			holder.layout.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_bg_color));
			holder.blue_view.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_profession_title.setTextColor(mContext
					.getResources()
					.getColor(R.color.select_scence_name_tv_color));
			holder.layout.setBackgroundColor(mContext.getResources().getColor(
					R.color.layout_color));
			holder.blue_view.setVisibility(View.VISIBLE);
		}
		

		return convertView;
	}

	public class Holder extends NotScrollHolder {
		public RelativeLayout layout;
		public ImageView iv_profession_icon;
		public TextView tv_profession_title;
		public TextView blue_view;

	}
}
