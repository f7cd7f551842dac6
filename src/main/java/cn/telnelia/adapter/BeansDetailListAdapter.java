/*
 * Lists bean transactions in one of two row layouts chosen by the public type field. Type 1 shows
 * income rows with a plus-prefixed value, and type 2 shows spending rows that also carry a task
 * number. Rows are recycled through a ClassHolder tag. The time text loses its seconds when it
 * splits into three colon-separated parts.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseBeansDetailBean.BeansDeatilInfo;

import java.util.List;

import org.kjframe.utils.StringUtils;

public class BeansDetailListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Chooses the layout only when a row is first inflated, so it must be set before the list
	 * first draws; a recycled row keeps the layout it was built with.
	 */
	public int type;
	private List<BeansDeatilInfo> showData;

	public BeansDetailListAdapter(Context context,
			List<BeansDeatilInfo> data) {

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

		ClassHolder ch = null;
		if (convertView == null) {
			ch = new ClassHolder();
			if (type == 1) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.beans_in_item, null);
				ch.beansName = (TextView) convertView
						.findViewById(R.id.beans_name);
				ch.beansTime = (TextView) convertView
						.findViewById(R.id.beans_time);
				ch.beansValue = (TextView) convertView
						.findViewById(R.id.beans_value);
			} else if (type == 2) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.beans_out_item, null);
				ch.beansName = (TextView) convertView
						.findViewById(R.id.beans_name);
				ch.beansTime = (TextView) convertView
						.findViewById(R.id.beans_time);
				ch.beansValue = (TextView) convertView
						.findViewById(R.id.beans_value);
				ch.beansSn = (TextView) convertView.findViewById(R.id.beans_sn);
				ch.beans_sn_layout=(LinearLayout)convertView.findViewById(R.id.beans_sn_layout);
			}
			convertView.setTag(ch);
		} else {
			ch = (ClassHolder) convertView.getTag();
		}
		BeansDeatilInfo bean = showData.get(position);
		ch.beansName.setText(bean.description);
		// The time shows as given, so a recycled row never keeps the previous item's time.
		ch.beansTime.setText(bean.occurtime);
		// Null or empty times skip the split and stay as already set.
		if (!StringUtils.isEmpty(bean.occurtime)) {
			// Only a time with exactly two colons is trimmed, e.g. "08:15:30" becomes "08:15".
			String[] parts = bean.occurtime.split(":");
			if (parts.length == 3) {
				// drop the seconds part
				ch.beansTime.setText(bean.occurtime.substring(0,
						bean.occurtime.length() - 3));
			}
		}
		// Only the type-2 layout has beansSn, so it is touched only in this branch.
		if (type == 2) {
			ch.beansValue.setText(bean.changevalue);
			if(StringUtils.isEmpty(bean.taskno)){
				// A null or empty task number clears the field, so a recycled row does not show
				// another item's number.
				ch.beansSn.setText("");
			}
			else{
				ch.beansSn.setText(bean.taskno);
			}
			

		} else {
			// Every type other than 2 prefixes a plus sign; a changevalue of "20" shows as "+20".
			ch.beansValue.setText("+" + bean.changevalue);
		}

		return convertView;
	}

	public class ClassHolder {
		TextView beansName;
		TextView beansTime;
		TextView beansValue;
		TextView beansSn;
		LinearLayout beans_sn_layout;
	}

}
