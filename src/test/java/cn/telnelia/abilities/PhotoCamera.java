package cn.telnelia.abilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera with a lens: takePicture hands the JPEG callback a real JPEG at the picture size
 * the app set (grey, with a blue card in the middle third) instead of the empty array ShadowCamera gives.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Camera.Size s = getParameters().getPictureSize();
		Bitmap b = Bitmap.createBitmap(s.width, s.height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.GRAY);
		Paint p = new Paint();
		p.setColor(Color.rgb(40, 90, 200));
		c.drawRect(s.width / 3f, s.height / 3f, s.width * 2 / 3f, s.height * 2 / 3f, p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
