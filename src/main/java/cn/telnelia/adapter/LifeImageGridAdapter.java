/*
 * Shows each image URL of a life post in a grid cell, loading it through the shared
 * GlobalVarible.kjb loader.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;

import java.util.ArrayList;

/**
 * 生活信息的图片缩略图；图片列表可以为 null（没有图片）。
 */
public class LifeImageGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> urls;

	public LifeImageGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the caller's list by reference and redraws; passing null empties the grid.
	 */
	public void setDate(ArrayList<String> urls) {
		this.urls = urls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports no cells, so getItem and getView are not reached for it.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.life_img_gridview, parent, false);
		}
		GlobalVarible.kjb.display((ImageView) convertView.findViewById(R.id.item_grida_image), urls.get(position));
		return convertView;
	}
}
