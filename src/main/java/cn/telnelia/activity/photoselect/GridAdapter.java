/*
 * Adapter for a grid of chosen images, plus a trailing add cell while fewer than Bimp.max are
 * chosen. Each cell shows, in this order of preference, the add bitmap, a server image by URL, or
 * the local bitmap.
 */
package cn.telnelia.activity.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;

import org.kjframe.utils.StringUtils;

import java.util.ArrayList;

/**
 * 已选图片的九宫格；未到 Bimp.max 张时最后一格为加号（Bimp.bitmap）。
 */
public class GridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ImageItem> data = new ArrayList<ImageItem>();

	public GridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy, and redraws.
	 */
	public void setDate(ArrayList<ImageItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With max 3, two items give three cells, the last being the add cell; three or more items
		// give exactly their count and no add cell.
		return data.size() < Bimp.max ? data.size() + 1 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and yields null.
		return position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photoselect_gridview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		if (position >= data.size()) {
			image.setImageBitmap(Bimp.bitmap);
		} else if (!StringUtils.isEmpty(data.get(position).getImageUrl())) {
			GlobalVarible.kjb.display(image, data.get(position).getImageUrl());
		} else {
			image.setImageBitmap(data.get(position).getBitmap());
		}
		return convertView;
	}
}
