/*
 * Binds scenes into grid cells, each showing the scene name, an icon loaded through
 * GlobalVarible.kjb, and an edit marker for some entries. Views are recycled through a holder
 * stored in each cell's tag.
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

public class ScenceAdapter extends BaseAdapter {
	private Context context;
	private List<ScenseInfo> showData;

	public ScenceAdapter(Context context, List<ScenseInfo> data) {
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
		ClassHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.scence_grid_item, null);
			holder = new ClassHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.scence_icon_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.scence_name_tv);
			holder.im_edit = (ImageView) convertView.findViewById(R.id.im_edit);
			convertView.setTag(holder);
		} else {
			holder = (ClassHolder) convertView.getTag();
		}
		ScenseInfo bean = showData.get(position);
		holder.tv.setText(bean.scenename);
		GlobalVarible.kjb.display(holder.iv, bean.sceneicon);
		// The edit marker shows only when addType is 0; any other value uses GONE, so the marker
		// takes no space in the cell.
		if(bean.addType == 0)
		{
			holder.im_edit.setVisibility(View.VISIBLE);
		}else
		{
			holder.im_edit.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ClassHolder {
		ImageView iv;
		TextView tv;
		ImageView im_edit;
	}

}
