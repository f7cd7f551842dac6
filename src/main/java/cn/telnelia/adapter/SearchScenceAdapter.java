/*
 * Shows scene search results as rows of an icon plus the scene name, one row per ScenseInfo in
 * showData, with getItem returning the ScenseInfo at that position.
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
import cn.telnelia.bean.ResponseScenseListBean.ScenseInfo;
import cn.telnelia.common.GlobalVarible;

import java.util.List;

public class SearchScenceAdapter extends BaseAdapter {
	private Context context;
	private List<ScenseInfo> showData;

	public SearchScenceAdapter(Context context, List<ScenseInfo> data) {
		this.context = context;
		this.showData = data;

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
		// Inflates scence_list_item only when no recycled view is given; otherwise the holder
		// stored in the tag saves the two findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scence_list_item, null);
			ch = new ClassHolder();
			ch.iv = (ImageView) convertView.findViewById(R.id.iv_scense);
			ch.tv = (TextView) convertView.findViewById(R.id.tv_scensename);
			convertView.setTag(ch);
		} else {
			ch = (ClassHolder) convertView.getTag();
		}
		ScenseInfo bean = showData.get(position);
		ch.tv.setText(bean.scenename);
		// Icon loading is handed to the shared GlobalVarible.kjb, with this row's image view as
		// the target and the scene's sceneicon as the source.
		GlobalVarible.kjb.display(ch.iv, bean.sceneicon);
		return convertView;
	}

	public class ClassHolder {
		ImageView iv;
		TextView tv;
	}
}
