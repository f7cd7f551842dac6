/*
 * Renders help-request rows with the reward, scene name, distance, a countdown to the deadline,
 * task address, description and the requester's image. The countdown is computed once per bind
 * from the current time. The shown hours, minutes and seconds therefore change only when the row
 * is bound again.
 */
package cn.telnelia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseToHelp.ToHelpInfo;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.util.DateTimeUtil;

import com.com.generalfw.lib.CircleImageView;

import java.util.Date;
import java.util.List;

import org.kjframe.utils.StringUtils;

public class ToHelpListAdapter extends BaseAdapter {
	public int type;
	private Context context;
	private List<ToHelpInfo> showData;

	public ToHelpListAdapter(Context context, List<ToHelpInfo> data) {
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassHolder ch;
		if (convertView == null) {
			ch = new ClassHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tohelp_list_item, null);
			ch.userimg_iv = (CircleImageView) convertView
					.findViewById(R.id.userimg_iv);
			ch.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			ch.reward_tv = (TextView) convertView.findViewById(R.id.reward_tv);
			ch.tohelp_content_tv = (TextView) convertView
					.findViewById(R.id.tohelp_content_tv);
			ch.scence_tv = (TextView) convertView.findViewById(R.id.scence_tv);
			ch.forward_tv = (TextView) convertView
					.findViewById(R.id.forward_tv);
			ch.deadline_second_tv = (TextView) convertView
					.findViewById(R.id.deadline_second_tv);
			ch.deadline_minute_tv = (TextView) convertView
					.findViewById(R.id.deadline_minute_tv);
			ch.deadline_hour_tv = (TextView) convertView
					.findViewById(R.id.deadline_hour_tv);
			convertView.setTag(ch);
		} else {
			ch = (ClassHolder) convertView.getTag();
		}
		ToHelpInfo bean = showData.get(position);
		// The reward string is parsed as a float and truncated to an int, so "12.8" shows as 12
		// followed by 元. A non-numeric string makes parseFloat throw NumberFormatException.
		ch.reward_tv.setText((int) Float.parseFloat(bean.reward) + "元");
		ch.scence_tv.setText(bean.scenename);
		// Divides by 1000, rounds to tenths and prints one decimal: a distance of 1234 gives
		// 1.234, then 12.34 rounds to 12, and 12 / 10f gives 1.2 before the unit text.
		ch.forward_tv.setText(Math.round(bean.distance / 1000d * 10d) / 10f
				+ "公里");
		// 计算剩余时间
		long deadTime = DateTimeUtil.getMillionBetweenDates(
				DateTimeUtil.getFormatDateTime(new Date()), bean.deadline);
		// deadTime is treated as milliseconds: hour counts whole hours, minute is the remainder
		// within the hour, and second is the remainder within the minute. For 3725000 ms this
		// gives 1, 2 and 5, shown below as 01, 02 and 05. Hours above 99 print with all their
		// digits.
		int hour = (int) (deadTime / 1000 / 60 / 60);
		int minute = (int) (deadTime % (1000 * 60 * 60) / (1000 * 60));
		int second = (int) ((deadTime % (1000 * 60)) / 1000);
		if (hour < 10) {
			ch.deadline_hour_tv.setText("0" + hour);
		} else {
			ch.deadline_hour_tv.setText("" + hour);
		}
		if (minute < 10) {
			ch.deadline_minute_tv.setText("0" + minute);
		} else {
			ch.deadline_minute_tv.setText("" + minute);
		}
		if (second < 10) {
			ch.deadline_second_tv.setText("0" + second);
		} else {
			ch.deadline_second_tv.setText("" + second);
		}

		ch.address_tv.setText(bean.taskaddress);
		ch.tohelp_content_tv.setText(bean.taskdescription);
		// An empty userimage falls back to the bundled user_map drawable, so a recycled row never
		// keeps the previous requester's image.
		if (!StringUtils.isEmpty(bean.userimage)) {
			GlobalVarible.kjb.display(ch.userimg_iv, bean.userimage);
		} else {
			ch.userimg_iv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.user_map));
		}
		return convertView;
	}

	public class ClassHolder {
		CircleImageView userimg_iv;
		TextView deadline_second_tv, deadline_minute_tv, deadline_hour_tv,
				tohelp_content_tv, scence_tv, reward_tv, address_tv,
				forward_tv;
	}
}
