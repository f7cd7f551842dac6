/*
 * Robolectric tests of background work. The first test sets the position through the nrb.latitude
 * and nrb.longitude system properties and reads it back from the GPSService singleton. After
 * location is stopped, it checks that only a time-tick broadcast brings in a new position. The
 * second test drives the shake detector, vibrator, sound pool, BCC helper and message popup
 * through their Robolectric shadows and checks what each one records. Host.resetPosition() runs
 * after each test.
 */
package cn.telnelia.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.TextView;

import cn.telnelia.Host;
import cn.telnelia.R;
import cn.telnelia.activity.MyAty;
import cn.telnelia.nrbservices.GPSService;

import com.com.generalfw.lib.MoreMessagePW;
import com.jalvovo.ShakeEventManager;
import com.media.MediaToolManager;
import com.priteza.ByteUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;

/** Background work: the position GPSService keeps, the once-a-minute receiver, and the library classes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@After
	public void resetPosition() {
		// Runs after every test, pass or fail, so a position set by one test does not carry into
		// the next.
		Host.resetPosition();
	}

	/**
	 * Calls Host.run(1200) before reading, so pending work can deliver the position. The value
	 * read is the latitude of the service's last location.
	 */
	static double lat() {
		Host.run(1200);
		return GPSService.getInstance().getCurrentLoctionMsg().getLatitude();
	}

	@Test
	public void positionReachesGPSServiceAndTheTimeTickRestartsAStoppedLocation() {
		System.setProperty("nrb.latitude", "39.9593");
		System.setProperty("nrb.longitude", "116.2981");
		assertEquals(39.9593, lat(), 0);

		GPSService.getInstance().stopLoction();
		System.setProperty("nrb.latitude", "22.5312");
		// While location is stopped, changing the property is not picked up, and the old latitude
		// stays.
		assertEquals(39.9593, lat(), 0);
		// ACTION_TIME_TICK is the system's once-a-minute broadcast. Delivering it restarts the
		// stopped location, so the next read gives 22.5312.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		assertEquals(22.5312, lat(), 0);
	}

	@Test
	public void libraryClassesDoWhatTheySay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a shake: a sudden change between two samples at least 200 ms apart
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// A one-element array, because a lambda can only capture effectively final locals but
		// still needs to increment the count.
		int[] shakes = {0};
		ShakeEventManager.start(app);
		ShakeEventManager.setListenser(() -> shakes[0]++);
		// Every event carries timestamp 1, so the 200 ms spacing comes from the 250 ms sleeps. Of
		// the steps rest, (0.5, 0) and (6, 5), the assertion below expects exactly one to count as
		// a shake.
		for (float[] v : new float[][]{{0, 0, 9.8f}, {0.5f, 0, 9.8f}, {6, 5, 9.8f}}) {
			ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), v).setTimestamp(1).build());
			Thread.sleep(250);
		}
		assertEquals(1, shakes[0]);
		ShakeEventManager.stop();
		// After stop() the manager's listener must be unregistered from the shadow sensor manager.
		assertFalse(ssm.hasListener(ShakeEventManager.mShakeEventManager));

		// vibration (0 means one second) and a sound played once loaded
		MediaToolManager.init(app);
		MediaToolManager.startVibrator(0);
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		MediaToolManager.startSound(R.drawable.logo);
		// Extracts the shadow of the manager's own SoundPool, so the test can see plays and mark
		// the resource as loaded.
		ShadowSoundPool pool = Shadow.extract(MediaToolManager.mMediaToolManager.mSoundPool);
		assertFalse(pool.wasResourcePlayed(R.drawable.logo));
		// Until this load notification arrives, startSound has not played anything. Once it
		// arrives, the play happens.
		pool.notifyResourceLoaded(R.drawable.logo, true);
		assertTrue(pool.wasResourcePlayed(R.drawable.logo));

		// the block check character of FD 03 02 01 is FD: its hex digits as ASCII
		assertEquals("4644", ByteUtil.getBCC(new byte[]{(byte) 0xFD, 3, 2, 1}));

		// the message popup shows its text and closes with its button
		MyAty a = Host.launch(MyAty.class, null);
		// The popup is built on a launched MyAty and shown over its decor view, so that it has a
		// window to attach to.
		MoreMessagePW pw = new MoreMessagePW(a);
		pw.setMessage("详情");
		pw.showAtLocation(a.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		assertEquals("详情", ((TextView) pw.getContentView().findViewById(R.id.textview_more_checkup_info)).getText().toString());
		pw.getContentView().findViewById(R.id.button_more_checkup_cancel).performClick();
		assertFalse(pw.isShowing());
	}
}
