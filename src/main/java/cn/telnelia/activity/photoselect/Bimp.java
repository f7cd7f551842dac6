/*
 * Static state shared by the photo-picking screens, together with the scaled decoding they all
 * use; the selection list, cell limit and plus-cell bitmap live here for the whole process.
 */
package cn.telnelia.activity.photoselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * 选图的共享状态：加号格子的图片、相册中正在选的图片、最多张数和选图结果的去向
 * （currentFlag：0 求助发布，4 生活发布，2 能力认证，1、3 广播 "nrb_choose_photo"）。
 */
public class Bimp {
	public static int max = 3;
	public static int currentFlag = 0;
	public static Bitmap bitmap;// 加号格子的图片，由使用选图的界面从 R.drawable.plus 解码
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 确认选择：从相册选的图片解码成缩小后的图片并标记为完成
	 */
	public static void finishSaveImage() {
		for (ImageItem item : tempSelectBitmap) {
			if (!item.isFinish) {
				// Items already finished are skipped, so calling this again decodes only new
				// picks.
				item.getBitmap();
				item.isFinish = true;
			}
		}
	}

	/**
	 * 按长边不超过 maxSide 缩小解码图片文件
	 */
	public static Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles until the long side fits. For example, 4000x3000 with maxSide 1000
		// tries 4000, then 2000, then 1000, and stops at sample 4, giving about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
