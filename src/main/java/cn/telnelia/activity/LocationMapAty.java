/*
 * Lets the user pick an address from nearby points of interest on an AMap map and returns it to
 * the caller. Each lifecycle call is forwarded to the MapView, and setUpMap zooms to level 15 and
 * registers this class for marker, load and camera events. Each time the camera settles, apart
 * from the first, doSearchQuery starts an asynchronous nearby POI search around the camera target.
 * onPoiSearched keeps only the answer to the latest query and fills the wheel with the results'
 * snippets. Scrolling the wheel updates currentPoiItem, and clicking it returns that point's
 * coordinates and address with RETURN_CODE.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.util.PermissionUtil;
import cn.telnelia.view.WheelView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;
import org.kjframe.utils.KJLoger;

public class LocationMapAty extends NRBBaseAty implements AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, PoiSearch.OnPoiSearchListener,
		AMap.OnCameraChangeListener {
	private static final int RETURN_CODE = 9;
	@BindView(id = R.id.map)
	private MapView mapView;
	@BindView(click = true, id = R.id.title_left)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	@BindView(id = R.id.title_right)
	public LinearLayout title_right;
	@BindView(id = R.id.area_tv)
	public TextView area_tv;
	@BindView(id = R.id.ll_location_select)
	private LinearLayout ll_location_select;
	/**
	 * Its taps are handled by the wheel listener's onViewClick; widgetClick has no case for this
	 * id.
	 */
	@BindView(click = true, id = R.id.wv_location_select)
	private WheelView wv_location_select;
	private AMap aMap;
	private AMapLocationClient mlocationClient;
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClientOption mLocationOption;
	private Marker marker;
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private List<String> addressStr;

	private Intent intent;
	private List<PoiItem> poiItems;// poi数据ing

	private boolean isSelect = false;

	/**
	 * cameraSettleCount counts camera-settle events. Only the first one skips the search; every later one
	 * triggers a new nearby search.
	 */
	private int cameraSettleCount = 0;

	/**
	 * Static, so the last chosen place outlives this activity instance. showItemSelect sets it to
	 * the first result and onSelected replaces it.
	 */
	private static PoiItem currentPoiItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.aty_map_location);
		setTitileResId(R.layout.view_title_location);
		setIsSwip(false);
		super.onCreate(savedInstanceState);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		PermissionUtil.openGPS(this);
		init();
		initWheelView();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		title_name.setText("选择地址");
		title_name.getPaint().setFakeBoldText(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// The launching intent is reused as the result data, so the extras written in setIntent
		// are added to whatever it already carried.
		intent = getIntent();
		AMapLocation aloc = GPSService.getInstance().getCurrentLoctionMsg();
		if (aloc != null) {
			double longitude = aloc.getLongitude();// 获取经度
			double latitude = aloc.getLatitude();// 获取纬度
			// A position of exactly (0, 0) is treated as no fix yet: message 100 is posted to
			// mHandler after 200 ms instead of showing the district.
			if (longitude == 0d && latitude == 0d) {
				mHandler.sendEmptyMessageDelayed(100, 200);
			} else {
				area_tv.setText(aloc.getDistrict());
			}
		} else {
			area_tv.setText("");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent = getIntent();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	private void setIntent() {
		// Needs currentPoiItem to be set, which happens once a search has shown results in
		// showItemSelect.
		PoiItem pi = currentPoiItem;
		intent.putExtra("latitude", pi.getLatLonPoint().getLatitude());
		intent.putExtra("longitude", pi.getLatLonPoint().getLongitude());
		intent.putExtra("address", pi.getSnippet());
	}

	private void initWheelView() {
		wv_location_select.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// The wheel is shifted by one, so index 1 maps to poiItems[0]. With 10 results,
				// index 0 or 11 is ignored and the previous choice stays.
				if ((selectedIndex > 0) && (selectedIndex <= poiItems.size())) {
					currentPoiItem = poiItems.get(selectedIndex - 1);
				}
				KJLoger.debug("selectedIndex: " + selectedIndex + ", item: " + item);
			}

			@Override
			public void onViewClick(View view) {
				super.onViewClick(view);
				// Extras are written before setResult so the returned intent carries the chosen
				// latitude, longitude and address.
				setIntent();
				setResult(RETURN_CODE, intent);
				finish();
			}
		});

	}

	/**
	 * 设置会特性监听
	 * 
	 */
	private void setUpMap() {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnCameraChangeListener(this);// 设置camera改变监听器
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 方法必须重写
	 */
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

	/**
	 * 在地图上添加marker
	 */
	private void addMarker(LatLng latLng) {

		// 构建一个最小边界的经纬度数据对象。
		LatLngBounds bounds = new LatLngBounds.Builder().include(latLng).build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));

		marker = aMap.addMarker(new MarkerOptions().anchor((float) 0.5, (float) 0.5).position(latLng).draggable(true));
	}

	/**
	 * 往定位点设置marker
	 */
	private void moveMarker(LatLng latLng) {
		marker.remove();
		addMarker(latLng);
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		KJLoger.debug("onMarkerDragEnd 拖动marker结束");
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n(" + marker.getPosition().latitude + "," + marker.getPosition().longitude + ")";
		KJLoger.debug("onMarkerDragStart:" + curDes);
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		KJLoger.debug("onMarkerDragStart 开始拖动marker事件");
	}

	@Override
	public void onMapLoaded() {
		GPSService.getInstance().addLoctionToMap(aMap);
	}

	protected void doSearchQuery(LatLng latLng) {
		// The wheel panel is hidden until the new results arrive, and the map click listener is
		// cleared.
		ll_location_select.setVisibility(View.INVISIBLE);
		aMap.setOnMapClickListener(null);
		int currentPage = 0;// 第一页开始搜索，默认是0
		// An empty keyword and type make this a pure area search: the first page of at most 10
		// points within a radius of 500 around the given centre.
		query = new PoiSearch.Query("", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		// With a null target no search starts and the panel stays hidden.
		if (latLng != null) {
			LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));// 设置周边搜索的中心点以及区域
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rcode) {
		// Any other result code is dropped with no message to the user.
		if (rcode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// query is replaced on every search, so late results of an older search fail this
				// check and are discarded.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					KJLoger.debug("poiItems:" + poiItems.size());
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					// There are three outcomes: results fill the wheel, city suggestions alone
					// return quietly, and an empty answer shows a toast.
					if (poiItems != null && poiItems.size() > 0) {
						addressStr = new ArrayList<String>();
						for (int i = 0; i < poiItems.size(); i++) {
							addressStr.add(poiItems.get(i).getSnippet());
						}

						showItemSelect(addressStr);
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						return;
					} else {
						toast("无结果");
					}
				}
			} else {
				toast("无结果");
			}
		}

	}

	/**
	 * 地点选择
	 * 
	 * @param addressStr
	 */
	private void showItemSelect(List<String> addressStr) {
		wv_location_select.setItems(addressStr);
		// Offset 1 is why onSelected subtracts one from the wheel index.
		wv_location_select.setOffset(1);
		if (poiItems != null && poiItems.size() > 0) {
			// Preselecting the first result lets the user confirm without scrolling.
			currentPoiItem = poiItems.get(0);
		}

		if (!ll_location_select.isShown()) {
			ll_location_select.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * POI详情查询回调方法
	 */
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	@Override
	public void onCameraChange(CameraPosition position) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// Trace: the first settle sees 0 and only raises the count to 1; from the second settle
		// on, the search uses position.target.
		if (cameraSettleCount != 0) {
			LatLng target = position.target;
			doSearchQuery(target);
		}
		cameraSettleCount++;
	}
}
