/*
 * One picked image, known by a file path, a bitmap or a server URL; the file is decoded once and
 * then cached.
 */
package cn.telnelia.activity.photoselect;

import android.graphics.Bitmap;

/**
 * 一张图片：相册中的图片（imagePath），拍照得到的图片（bitmap），或服务器上已有的图片（imageUrl）。
 * isFinish 表示图片已可直接使用。
 */
public class ImageItem {
	public String imagePath;
	public boolean isFinish = false;
	private Bitmap bitmap;
	private String imageUrl;

	/**
	 * 相册中的图片第一次取用时按长边 1000 像素缩小解码
	 */
	public Bitmap getBitmap() {
		// A bitmap set with setBitmap is returned as is; with neither a bitmap nor a path the
		// result is null.
		if (bitmap == null && imagePath != null) {
			bitmap = Bimp.decodeScaled(imagePath, 1000);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
