// Stand-in for the AMap location SDK (com.amap.api.location): a location device whose position
// comes from system properties nrb.latitude / nrb.longitude (and nrb.address / nrb.district),
// read at every fix and delivered to the listener on the main looper at the interval asked.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			double lat = Double.parseDouble(System.getProperty("nrb.latitude", "31.2304"));
			double lon = Double.parseDouble(System.getProperty("nrb.longitude", "121.4737"));
			String district = System.getProperty("nrb.district", "黄浦区");
			String address = option.needAddress
					? System.getProperty("nrb.address", "上海市" + district + "示范路1号") : "";
			if (listener != null) {
				listener.onLocationChanged(new AMapLocation(lat, lon, address,
						option.needAddress ? district : ""));
			}
			handler.postDelayed(this, option.interval);
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** The first fix comes at once (on the next turn of the main looper), then one per interval. */
	public void startLocation() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
