/*
 * Holds one shared AMap location client that, once startLoction runs, delivers high-accuracy fixes
 * with addresses every second and keeps the latest one. The map helpers centre an AMap on a single
 * point and add a marker there. addLoctionToMap and addLoctionToBuild use the cached fix, so at
 * least one callback must have arrived after startLoction. stopLoction destroys the client, and
 * the next startLoction builds a new one.
 */
package cn.telnelia.nrbservices;

import android.util.Log;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import org.kjframe.utils.KJLoger;

public class GPSService implements AMapLocationListener{
	
	/**
	 * The latest callback value, failed fixes included; null until the first callback.
	 */
	private AMapLocation amapLocation;
	
	private boolean isNeedAddress = true;
	
	/**
	 * Update interval in milliseconds, here one second.
	 */
	private long locationInterval = 1*1000;
	
	private boolean locationStart = false;
	
	private AMapLocationClient locationClient = null;
	
	private AMapLocationClientOption locationOption = null;
	
	/**
	 * Created when the class loads; nothing here sets it back to null, so getInstance always
	 * returns this object.
	 */
	private static  GPSService instance = new GPSService();  
	
	private GPSService(){
		
	}
	
	public static GPSService getInstance(){
		if(instance==null){
			instance = new GPSService();
		}
		return instance;
	}
	
	public AMapLocation getCurrentLoctionMsg(){
		return this.amapLocation;
	}
	public static String[] getGPSInfo(){
		return new String[] {"1","2"};
	}
	
	public void initLoction(){
		// Built on the application context; the listener is set here, but the options are applied
		// only in startLoction.
		locationClient = new AMapLocationClient(NRBApplication.mApplication);
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
	}
	
	public void startLoction() {
		// This is also true after stopLoction, which nulls the client, so a restart creates a
		// fresh one.
		if (null == locationClient ) { 
			//初始化定位
			initLoction();
		}
		if(!locationStart){
			// 设置是否需要显示地址信息
			locationOption.setNeedAddress(isNeedAddress);
			
			locationOption.setInterval(locationInterval);
			
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
			locationStart = true;
		}
		
	}
	
	public void stopLoction() {
		if (null != locationClient && locationStart) {
			locationClient.stopLocation();
			// The destroyed client cannot be reused, which is why it is dropped below.
			locationClient.onDestroy();
			locationStart = false;
		}	
		locationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Failed fixes are cached too, so readers must check getErrorCode before they use the
		// coordinates.
		if (amapLocation != null) {
			this.amapLocation = amapLocation;
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				double mLatitude = amapLocation.getLatitude();
				double mLongtitude = amapLocation.getLongitude();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
			}
		}
	}
	
	/**
	 * 地图移动至定位地址并去地址标注
	 * @param aMap 地图
	 */
	public void addLoctionToMap(AMap aMap){
		// At least one location callback must have arrived first, because amapLocation is null
		// until then. A failed fix (nonzero error code) has no position, so the map stays as it is.
		if (this.amapLocation.getErrorCode() != 0) {
			return;
		}
		double latitude = this.amapLocation.getLatitude();
		double longtitude = this.amapLocation.getLongitude();
		KJLoger.debug("latitude:"+latitude);
		LatLng latLng = new LatLng(latitude, longtitude);
		// A bounds holding one point, with 10 pixels of padding, centres the camera on that point;
		// the marker is anchored at its middle.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds.Builder().include(latLng).build(), 10));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng));
	}

	/**
	 * 传入地图LatLngBounds点集，在原基础上添加GPS定位点
	 * @param bounds 地图点集
	 */
	public void addLoctionToBuild(LatLngBounds.Builder bounds){
		// Unlike addLoctionToMap, this checks no error code, so the caller must make sure the
		// cached fix succeeded.
		double latitude = this.amapLocation.getLatitude();
		double longtitude = this.amapLocation.getLongitude();
		LatLng latLng = new LatLng(latitude, longtitude);
		bounds.include(latLng);
	}

	/**
	 * 地图移动至指定地址并去地址标注
	 * @param aMap
	 * @param latitude
	 * @param longtitude
	 */
	public void addAddressToMap(AMap aMap,double latitude,double longtitude){
		KJLoger.debug("latitude:"+latitude);
		LatLng latLng = new LatLng(latitude, longtitude);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds.Builder().include(latLng).build(), 10));
		// Same camera move as addLoctionToMap, but the marker uses the me drawable as its icon.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.me)));
	}

	/**
	 * 地图移动至指定地址并去地址标注(标签无图标);
	 * @param aMap
	 * @param latitude
	 * @param longtitude
	 */
	public void addAddressToMapNoIcon(AMap aMap,double latitude,double longtitude){
		KJLoger.debug("latitude:"+latitude);
		LatLng latLng = new LatLng(latitude, longtitude);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds.Builder().include(latLng).build(), 10));
		// Passes a null icon instead of the me drawable.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
				.icon(null));
	}
 }
