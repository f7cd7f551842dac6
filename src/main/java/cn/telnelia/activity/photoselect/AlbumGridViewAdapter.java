/*
 * Grid adapter for the images of one album folder: dataList fills the cells and selectedDataList
 * marks the chosen ones. Both lists are held by reference, so changes the caller makes show after
 * notifyDataSetChanged. A click does not change the selection here; it hands the toggle, position,
 * new checked state and check-mark button to the OnItemClickListener, which decides what happens.
 */
package cn.telnelia.activity.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import cn.telnelia.R;

import java.util.ArrayList;

/**
 * 一个文件夹中的图片；已选的显示选中标记，点击图片切换选中并交给 OnItemClickListener 处理。
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	/**
	 * Membership is tested with contains, and ImageItem does not override equals, so an item
	 * counts as selected only if the same object is in this list.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plugin_camera_select_imageview, parent, false);
		}
		ImageView image_view = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
		ImageItem item = dataList.get(position);
		// Every bind decodes the thumbnail from disk on the calling thread, with the long side at
		// most 200 px.
		image_view.setImageBitmap(Bimp.decodeScaled(item.imagePath, 200));
		boolean selected = selectedDataList.contains(item);
		toggle_button.setChecked(selected);
		choosedbt.setVisibility(selected ? View.VISIBLE : View.GONE);
		toggle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// ToggleButton flips its state before onClick runs, so isChecked() already
					// reports the new state.
					mOnItemClickListener.onItemClick(toggle_button, position, toggle_button.isChecked(), choosedbt);
				}
			}
		});
		return convertView;
	}
}
