/*
 * Renders point-change records as rows showing a description, task number, time and signed value.
 * The public type field is set by the caller before the list draws and applies to every row: with
 * 2 the value shows as stored in the minus color, and any other value adds "+" and uses the add
 * color. The data list is kept by reference and must not be null. Row views are recycled with a
 * ClassHolder kept in the tag.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseCreditDetailBean;

import java.util.List;

import org.kjframe.utils.StringUtils;

/**
 * 积分明细adapter
 */
public class CreditDetailListAdapter extends BaseAdapter {
    private List<ResponseCreditDetailBean.CreditDeatilInfo> showData;
    private Context context;
    /**  积分明细是增加还是减少.1：增加；2：减少  */
    public int type;

    public CreditDetailListAdapter(Context context, List<ResponseCreditDetailBean.CreditDeatilInfo> data) {
        this.context = context;
        showData = data;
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
            ch = new ClassHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.beans_out_item, null);
            ch.beansName = (TextView) convertView.findViewById(R.id.beans_name);
            ch.beansTaskNo = (TextView) convertView.findViewById(R.id.beans_sn);
            ch.beansTime = (TextView) convertView.findViewById(R.id.beans_time);
            ch.beansValue = (TextView) convertView.findViewById(R.id.beans_value);
            convertView.setTag(ch);
        } else {
            ch = (ClassHolder) convertView.getTag();
        }
        // Both text and color are set on every bind, so recycled rows carry nothing over from
        // earlier items.
        ResponseCreditDetailBean.CreditDeatilInfo bean = showData.get(position);
        ch.beansName.setText(bean.desc);
        // Only a time with exactly two colons is shortened. The last three characters are dropped,
        // so "10:20:30" shows "10:20". Any other time shows as given.
        ch.beansTime.setText(bean.occurtime);
        // The emptiness check keeps split and substring away from null or empty times, and such
        // times keep the raw value set just above.
        if (!StringUtils.isEmpty(bean.occurtime)) {
            String parts[] = bean.occurtime.split(":");
            if (parts.length == 3) {
                ch.beansTime.setText(bean.occurtime.substring(0, bean.occurtime.length() - 3));
            }
        }
        ch.beansTaskNo.setText(bean.taskno);
        // With type 2 a changevalue of 5 shows "5". Any other type, including the field's default
        // of 0, shows "+5".
        if (type == 2) {
            ch.beansValue.setText(bean.changevalue + "");
            ch.beansValue.setTextColor(this.context.getResources().getColor(R.color.minus_score_color));
        } else {
            ch.beansValue.setText("+" + bean.changevalue);
            ch.beansValue.setTextColor(this.context.getResources().getColor(R.color.add_score_color));
        }
        return convertView;
    }

    /**
     * Caches the looked-up text views so that recycled rows skip findViewById.
     */
    public class ClassHolder {
        TextView beansName;
        TextView beansTaskNo;
        TextView beansTime;
        TextView beansValue;
        TextView beansSn;
    }
}
