/*
 * Wraps the legacy android.hardware.Camera as a process-wide singleton that one screen at a time
 * uses to open, preview, focus and shoot. The calls go in order: doOpenCamera, then doStartPreview
 * with a surface, then autoFocus and doTakePicture while previewing, and doStopCamera at the end.
 * isPreviewing guards the steps that need a live preview. The cropped shot stays in targetBitmap
 * for getTargetBitmap after the current activity's handler receives the message.
 */
package cn.telnelia.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import cn.telnelia.NRBApplication;
import cn.telnelia.common.StaticVarible;

import java.io.IOException;
import java.util.List;

/**
 * 后置相机的打开、预览、对焦和拍照（竖屏）。拍照后截取图片中心区域，保存为目标图片，
 * 再向当前界面的 mHandler 发送 911。
 */
public class CameraInterface {

	/**
	 * 相机打开完成回调
	 */
	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	private static CameraInterface mCameraInterface;
	private Camera mCamera;
	/**
	 * True between startPreview and a shot or a stop, and again after a failed decode; autoFocus
	 * and doTakePicture do nothing while it is false.
	 */
	private boolean isPreviewing = false;
	private Bitmap targetBitmap;

	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/**
	 * 打开相机（调用方在子线程中调用），完成后回调 cameraHasOpened
	 */
	public void doOpenCamera(CamOpenOverCallback callback) {
		// 上一个界面打开的相机先释放
		if (mCamera != null) {
			// The previous handle is released first, because Camera.open fails while another
			// handle holds the camera; the callback then runs on this same thread.
			mCamera.release();
			isPreviewing = false;
		}
		mCamera = Camera.open();
		callback.cameraHasOpened();
	}

	/**
	 * 开始预览，previewRate 为屏幕高宽比，按它选取照片和预览尺寸
	 */
	public void doStartPreview(SurfaceHolder holder, float previewRate) {
		if (isPreviewing) {
			// Preview is stopped before parameters such as preview size are changed.
			mCamera.stopPreview();
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(ImageFormat.JPEG);
		Camera.Size pictureSize = findSize(params.getSupportedPictureSizes(), previewRate);
		params.setPictureSize(pictureSize.width, pictureSize.height);
		Camera.Size previewSize = findSize(params.getSupportedPreviewSizes(), previewRate);
		params.setPreviewSize(previewSize.width, previewSize.height);
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		mCamera.setParameters(params);
		// This rotation affects only the on-screen preview, not the JPEG, which is why the picture
		// callback rotates landscape shots itself.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		isPreviewing = true;
	}

	// 宽高比与 rate 相差不到 0.05 的最大尺寸，没有则取最大尺寸（相机尺寸为横向）
	private Camera.Size findSize(List<Camera.Size> sizes, float rate) {
		Camera.Size best = null;
		Camera.Size largest = null;
		for (Camera.Size s : sizes) {
			if (largest == null || s.width * s.height > largest.width * largest.height) {
				largest = s;
			}
			// With rate 1.78, 1920x1080 (1.78) beats the larger 4000x3000 (1.33); if no size is
			// within 0.05, 4000x3000 is used as the largest.
			if (Math.abs((float) s.width / s.height - rate) < 0.05f
					&& (best == null || s.width * s.height > best.width * best.height)) {
				best = s;
			}
		}
		return best != null ? best : largest;
	}

	/**
	 * 自动对焦（预览中才有效）
	 */
	public void autoFocus() {
		if (mCamera != null && isPreviewing) {
			try {
				mCamera.autoFocus(null);
			} catch (RuntimeException e) {
				// 正在对焦或不支持对焦
			}
		}
	}

	/**
	 * 照片尺寸（横向：x 为宽，y 为高）
	 */
	public Point doGetPrictureSize() {
		Camera.Size s = mCamera.getParameters().getPictureSize();
		return new Point(s.width, s.height);
	}

	/**
	 * 拍照，把照片转为竖向后截取中心 w×h 区域
	 */
	public void doTakePicture(final int w, final int h) {
		if (!isPreviewing) {
			return;
		}
		// Cleared before takePicture, since the camera stops previewing once it shoots; a second
		// call then returns at the guard above.
		isPreviewing = false;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (picture == null) {
					// 照片无法解码，继续预览
					camera.startPreview();
					isPreviewing = true;
					NRBApplication.getCurrentNRBActivity().cancelProgress();
					return;
				}
				if (picture.getWidth() > picture.getHeight()) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
				}
				int cropWidth = Math.min(w, picture.getWidth());
				int cropHeight = Math.min(h, picture.getHeight());
				// The crop is centred and clamped to the picture: a 3000x4000 picture with w 2000
				// and h 1200 is cropped from (500, 1400).
				targetBitmap = Bitmap.createBitmap(picture, (picture.getWidth() - cropWidth) / 2, (picture.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
				NRBApplication.getCurrentNRBActivity().mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_SCANIDFRONT);
			}
		});
	}

	/**
	 * 停止预览并释放相机（界面销毁时调用）
	 */
	public void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Set to null so a later doOpenCamera does not release this handle again.
			mCamera = null;
			isPreviewing = false;
		}
	}

	public Bitmap getTargetBitmap() {
		return targetBitmap;
	}
}
