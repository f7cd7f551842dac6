/*
 * Shows one location on an AMap 2D map as a marker built from a user picture, under a title bar
 * whose left button goes back. onCreate reads the coordinates and picture from the intent, places
 * the marker and zooms to level 15. Once the map has a size, onMapLoaded moves the camera onto the
 * point. The MapView follows the activity lifecycle: onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy each forward to it.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.common.GlobalVarible;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.StringUtils;

/**
 * 在地图上显示一个地址：一个带头像的标记，地图只看不选。
 * 启动参数："latitude"、"longtitude"（double）和 "image"（头像地址）。
 */
public class ShowAddressMapAty extends NRBBaseAty implements AMap.OnMapLoadedListener {
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.map)
	private MapView mapView;
	private AMap aMap;
	/**
	 * Kept as a field so onMapLoaded can centre on it after layout.
	 */
	private LatLng latLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and title settings are made before super.onCreate, and mapView is read right
		// after super returns, so binding has to be complete by then.
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_map_address);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		// MapView 要先收到 onCreate 才能 getMap
		mapView.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing coordinate extra becomes 0, which puts the marker at 0, 0.
		latLng = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longtitude", 0));
		aMap = mapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setOnMapLoadedListener(this);
		// Anchor 0.5, 0.5 puts the centre of the icon on the point; the icon is a bitmap snapshot
		// of the view that getMarkerView builds.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng)
				.icon(BitmapDescriptorFactory.fromView(getMarkerView(intent.getStringExtra("image")))));
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("地址");
		title_name.getPaint().setFakeBoldText(true);
		title_left.setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		}
	}

	// 标记：头像，没有头像时用默认图
	private View getMarkerView(String image) {
		// Inflated without a parent because the view is only used as the source of the marker
		// bitmap; a null or empty image selects the default drawable below.
		View view = getLayoutInflater().inflate(R.layout.show_address_window, null);
		ImageView userimg_iv = (ImageView) view.findViewById(R.id.userimg_iv);
		if (!StringUtils.isEmpty(image))
			GlobalVarible.kjb.display(userimg_iv, image);
		else
			userimg_iv.setImageResource(R.drawable.user_map);
		return view;
	}

	/**
	 * 地图有了大小后把地址移到中心
	 */
	@Override
	public void onMapLoaded() {
		// A bounds holding the single point, with 10 px padding, centres the camera on it; zoom is
		// then set back to 15 so the bounds move does not decide the final level.
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(latLng).build(), 10));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView keeps its own rendering state, so each lifecycle call is passed on after the
		// activity's own.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
