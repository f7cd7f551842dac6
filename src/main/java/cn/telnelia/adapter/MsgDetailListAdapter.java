/*
 * Shows messages as rows with an icon, an unread dot, a shortened title, a date and the content.
 * The public type field is set by the caller and applies to every row. With 1, the icon comes from
 * the bean's icon address, or a default drawable when that is empty, and the date comes from
 * posttime. Any other value uses a fixed drawable and senttime. A ClassHolder kept in each row's
 * tag caches the views for recycling, and the data list is kept by reference.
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
import cn.telnelia.bean.ResponseMsgDetailBean;
import cn.telnelia.common.GlobalVarible;

import java.util.List;

import org.kjframe.utils.StringUtils;

/**
 * 消息adapter
 */
public class MsgDetailListAdapter extends BaseAdapter {
    private List<ResponseMsgDetailBean.MsgDeatilInfo> showData;
    private Context context;
    /**  消息类型  */
    public int type;

    public MsgDetailListAdapter(Context context, List<ResponseMsgDetailBean.MsgDeatilInfo> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
            ch.unreadTipIv = (ImageView) convertView.findViewById(R.id.unread_tip_iv);
            ch.defaultIv = (ImageView) convertView.findViewById(R.id.default_iv);
            ch.msgCategoryTv = (TextView) convertView.findViewById(R.id.msg_category_tv);
            ch.msgTimeTv = (TextView) convertView.findViewById(R.id.msg_time_tv);
            ch.msgContentTv = (TextView) convertView.findViewById(R.id.msg_content_tv);
            convertView.setTag(ch);
        } else {
            ch = (ClassHolder) convertView.getTag();
        }
        ResponseMsgDetailBean.MsgDeatilInfo bean = showData.get(position);
        if (type == 1) {
            // An icon address goes through GlobalVarible.kjb.display into the image view, while an
            // empty one falls back to a background drawable.
            if (!StringUtils.isEmpty(bean.icon))
                GlobalVarible.kjb.display(ch.defaultIv, bean.icon);
            else{
                ch.defaultIv.setBackgroundResource(R.drawable.msg);
            }
        } else {
            ch.defaultIv.setBackgroundResource(R.drawable.news);
        }

		// Titles longer than 12 characters are cut to their first 12 and followed by "...", so a
		// 15-character title shows 12 characters plus the dots. Titles of 12 or fewer characters
		// show whole.
		if(bean.title.length()>12){
		 String after = "...";
		 ch.msgCategoryTv.setText(bean.title.substring(0, 12)+after);
		}else{
			ch.msgCategoryTv.setText(bean.title);
		}
        // An isread of 0 shows the dot. Any other value hides it with INVISIBLE, which still keeps
        // its space in the layout.
        if (bean.isread == 0) {
            ch.unreadTipIv.setVisibility(View.VISIBLE);
        } else {
            ch.unreadTipIv.setVisibility(View.INVISIBLE);
        }
        if (type == 1) {
            // Only a time with exactly one space is shown, and only its part before the space, so
            // "X Y" shows "X". Any other value leaves the time text unset on this bind.
            if (!StringUtils.isEmpty(bean.posttime)) {
                String parts[] = bean.posttime.split(" ");
                if (parts.length == 2) {
                    ch.msgTimeTv.setText(bean.posttime.split(" ")[0]);
                }
            }
        } else {
            if (!StringUtils.isEmpty(bean.senttime)) {
                String parts[] = bean.senttime.split(" ");
                if (parts.length == 2) {
                    ch.msgTimeTv.setText(bean.senttime.split(" ")[0]);
                }
            }
        }
        // The content is set unchanged on every bind, with no shortening, unlike the title.
        ch.msgContentTv.setText(bean.content);

        return convertView;
    }

    public class ClassHolder {
        ImageView unreadTipIv;
        ImageView defaultIv;
        TextView msgCategoryTv;
        TextView msgTimeTv;
        TextView msgContentTv;
    }
}
