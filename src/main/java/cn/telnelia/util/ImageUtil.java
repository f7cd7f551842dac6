/*
 * Image helpers for QR code bitmaps, flattening transparency onto white, saving a share logo,
 * screen size and dp conversion, and packaging a bitmap as Base64 JPEG for the upload requests in
 * NRBPackageBiz. The two upload methods share the static imageUploading flag: they send only while
 * it is false, and resetUploadingStatus sets it back to false.
 */
package cn.telnelia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Base64;
import android.util.DisplayMetrics;

import cn.telnelia.bean.request.UploadImageRequestBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.exception.FileSizeTooBigException;
import cn.telnelia.nrbhttpbiz.HttpBusiness;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtil {

	/** 图片缓存目录，分享用的logo保存为 file.getPath()+"Nrbanglogo.png" */
	public static File file = new File(GlobalVarible.CACH_IMAGE_PATH);

	private static boolean imageUploading = false;

	/**
	 * 生成二维码
	 * @param str 内容
	 * @param size 宽高（像素）
	 */
	public static Bitmap Create2DCode(String str, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// The UTF-8 hint makes non-ASCII content encode as UTF-8 rather than in ZXing's default
		// ISO-8859-1.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		// Width and height are read back from the matrix, which can be larger than size when the
		// code needs more modules.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Pixels are stored row by row: pixel (x, y) goes to index y * w + x, black for
				// set modules.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 透明背景换成白色（分享缩略图不支持透明）
	 */
	public static Bitmap changeColor(Bitmap bitmap) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// White is painted first, so transparent pixels of the source end up white once the source
		// is drawn over it.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return out;
	}

	public static void saveLogoBitmap(Bitmap bitmap) {
		File logo = new File(file.getPath() + "Nrbanglogo.png");
		// Creates the folder the logo goes into; any write failure is only logged.
		logo.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(logo);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 屏幕宽高（像素） */
	public static Point getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/** 屏幕高宽比 */
	public static float getScreenRate(Context context) {
		Point p = getDisplayMetrics(context);
		// Height over width: a 1080x1920 screen gives about 1.78, the same ratio as a landscape
		// 1920x1080 camera size.
		return (float) p.y / (float) p.x;
	}

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0,
		// truncated to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void resetUploadingStatus() {
		imageUploading = false;
	}

	/** 上传图片（307） */
	public static void uploadIDPicture(String userId, String fileName, String category, Bitmap bmp,
			HttpBusiness.RequestCallBack cb) throws FileSizeTooBigException {
		// While imageUploading is true nothing is sent and cb is never called.
		if (!imageUploading) {
			NRBPackageBiz.uploadPicture(imageBean(userId, fileName, category, bmp), cb);
		}
	}

	/** 上传身份证并识别（308） */
	public static void uploadID(String userId, String fileName, String category, Bitmap bmp,
			HttpBusiness.RequestCallBack cb) throws FileSizeTooBigException {
		if (!imageUploading) {
			NRBPackageBiz.uploadId(imageBean(userId, fileName, category, bmp), cb);
		}
	}

	private static UploadImageRequestBean imageBean(String userId, String fileName, String category, Bitmap bmp)
			throws FileSizeTooBigException {
		UploadImageRequestBean bean = new UploadImageRequestBean();
		bean.userid = userId;
		bean.filename = fileName;
		bean.filetype = "img";
		bean.filecategory = category;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The bitmap is compressed as JPEG at quality 100; above 2 MiB (2,097,152 bytes)
		// FileSizeTooBigException is thrown before anything is sent.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (output.size() > 2 * 1024 * 1024) {
			throw new FileSizeTooBigException();
		}
		// Base64 adds about a third, so the 2 MiB cap allows roughly 2.8 MB of text; the DEFAULT
		// flag also inserts line breaks.
		bean.content = new String(Base64.encode(output.toByteArray(), Base64.DEFAULT));
		return bean;
	}
}
