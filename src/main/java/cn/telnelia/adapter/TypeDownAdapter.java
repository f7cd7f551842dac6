/*
 * Lists TypeInfo names as plain text rows, reusing the scene list row layout with its icon hidden.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseLifeParamBean.TypeInfo;

import java.util.ArrayList;
import java.util.List;

public class TypeDownAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list default is replaced by the constructor argument, so getCount reads the
	 * caller's list.
	 */
	private List<TypeInfo> showData = new ArrayList<TypeInfo>();

	public TypeDownAdapter(Context context, List<TypeInfo> showData) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassHolder ch;
		if (convertView == null) {
			// Inflates only when no recycled view is given; on reuse, the holder in the tag skips
			// the view lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scence_list_item, null);
			ch = new ClassHolder();
			ch.iv = (ImageView) convertView.findViewById(R.id.iv_scense);
			ch.tv = (TextView) convertView.findViewById(R.id.tv_scensename);
			convertView.setTag(ch);
		} else {
			ch = (ClassHolder) convertView.getTag();
		}
		 ch.tv.setText(showData.get(position).name);
		 // The image slot of scence_list_item is hidden on every bind, leaving only the name
		 // visible.
		 ch.iv.setVisibility(View.GONE);
		return convertView;
	}

	public class ClassHolder {
		ImageView iv;
		TextView tv;
	}
}
