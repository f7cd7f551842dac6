/*
 * Lists the album folders held in the static PhotoAlbumAty.contentList, showing each one's cover,
 * name and image count. A click copies that folder's images into the static
 * PhotoAlbumSelectAty.dataList and starts that screen with the folder name. The two screens
 * therefore pass the images through these static lists, not through the intent.
 */
package cn.telnelia.activity.photoselect;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.R;

/**
 * 相册文件夹列表（PhotoAlbumAty.contentList）：封面、名称和张数；点击进入该文件夹的选图界面。
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;

	public FolderAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return PhotoAlbumAty.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return PhotoAlbumAty.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photoselect_item_foler, parent, false);
		}
		final ImageBucket bucket = PhotoAlbumAty.contentList.get(position);
		ImageView file_image = (ImageView) convertView.findViewById(R.id.file_image);
		// Each bucket needs at least one image here; AlbumHelper only creates a bucket together
		// with its first image, which is also the newest one.
		file_image.setImageBitmap(Bimp.decodeScaled(bucket.imageList.get(0).imagePath, 200));
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.filenum)).setText(String.valueOf(bucket.count));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared and refilled in place rather than replaced, so anything holding that
				// list object sees the new folder.
				PhotoAlbumSelectAty.dataList.clear();
				PhotoAlbumSelectAty.dataList.addAll(bucket.imageList);
				Intent intent = new Intent(mContext, PhotoAlbumSelectAty.class);
				intent.putExtra("folderName", bucket.bucketName);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
