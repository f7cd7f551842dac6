/*
 * Lists AreaInfo entries by area name, one TextView row each. setData turns a null list into an
 * empty one so that getCount never fails, and getData returns that same list rather than a copy. A
 * recycled row keeps its TextView directly as its tag, with no holder class.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseAreaBean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context mContext;
    private List<AreaInfo> list = new ArrayList<AreaInfo>();

    public CityAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Does not notify the list view, so callers follow it with notifyDataSetChanged.
     */
    public void setData(List<AreaInfo> data) {
        list = data == null ? new ArrayList<AreaInfo>() : data;
    }

    public List<AreaInfo> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        View view;
        TextView contentView;
        AreaInfo model = list.get(position);
        if (convertView != null) {
            view = convertView;
            contentView = (TextView) convertView.getTag();
        } else {
            view = View.inflate(mContext, R.layout.content_list_item, null);
            contentView = ((TextView) view.findViewById(R.id.tv_content_item));
            view.setTag(contentView);
        }
        // The text is set on every bind, so a recycled row always shows the name for its current
        // position.
        contentView.setText(model.areaname);
        return view;
    }
}
