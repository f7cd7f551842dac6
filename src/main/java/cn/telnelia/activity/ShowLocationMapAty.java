/*
 * Lets the user pick a place on an AMap map and returns it to the calling screen. A map tap, or
 * the end of a marker drag, places or moves a single marker and starts an asynchronous POI search
 * around that point. onPoiSearched keeps poiItems and fills the wheel with their addresses, and
 * the wheel's selection sets currentPoiItem. Clicking the wheel copies that item's latitude,
 * longitude and address into intent and finishes with result code 9. Each activity lifecycle
 * method also forwards to the map view, and map taps are switched off while a search is pending.
 */
package cn.telnelia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.telnelia.R;
import cn.telnelia.nrbservices.GPSService;
import cn.telnelia.view.WheelView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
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

/**
 * 高德位置搜索显示
 */
public class ShowLocationMapAty extends NRBBaseAty implements AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.OnMapClickListener, PoiSearch.OnPoiSearchListener {
    @BindView(id = R.id.map)
    private MapView mapView;
    /**
     * Fetched once from mapView in init; null until then.
     */
    private AMap aMap;
    private Marker marker;// marker对象
    private LocationSource.OnLocationChangedListener mListener;

    @BindView(id = R.id.ll_location_select)
    private LinearLayout ll_location_select;
    @BindView(id = R.id.wv_location_select, click = true)
    private WheelView wv_location_select;
    private Intent intent;
    /**
     * Whether the marker has been added yet; the first map tap adds it and later taps move it.
     */
    private boolean isSelect = false;

    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    /**
     * The current search results in page order; a wheel selectedIndex of n maps to poiItems.get(n
     * - 1).
     */
    private List<PoiItem> poiItems;// poi数据
    private List<String> addressStr;
    /**
     * Static, so the choice is shared across instances; it is set to the first result on each new
     * list and then updated by the wheel.
     */
    private static PoiItem currentPoiItem;
    private static final int RETURN_CODE = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityActionMode(FrameActivity.ActionBarMode.NOTITLE);
        setRootViewResId(R.layout.aty_map_location);
        setIsSwip(false);
        super.onCreate(savedInstanceState);
        // The MapView gets its own onCreate with the saved state before init asks it for the map.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        initWheelView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // intent is refreshed from the launching intent on each resume, and the picked place is
        // later written into it as the result.
        intent = getIntent();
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
        PoiItem pi = currentPoiItem;
        // Writes the chosen place as latitude, longitude and address extras into the intent taken
        // in onResume.
        intent.putExtra("latitude", pi.getLatLonPoint().getLatitude());
        intent.putExtra("longitude", pi.getLatLonPoint().getLongitude());
        intent.putExtra("address", pi.getSnippet());
    }

    private void initWheelView() {

        wv_location_select.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // selectedIndex 1 is the first address, so index 1 picks poiItems.get(0) and index
                // 3 picks poiItems.get(2). Indexes outside 1 to poiItems.size() leave the choice
                // unchanged.
                if (selectedIndex > 0 && selectedIndex <= poiItems.size()) {
                    currentPoiItem = poiItems.get(selectedIndex - 1);
                }
                KJLoger.debug("selectedIndex: " + selectedIndex + ", item: " + item);
            }

            @Override
            public void onViewClick(View view) {
                super.onViewClick(view);
                setIntent();
                // The caller receives the place with result code 9, not RESULT_OK.
                setResult(RETURN_CODE, intent);
                finish();
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Starts at zoom level 15; map taps and marker drags then drive the search.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图当前显示比例
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

    /**
     * 在地图上添加marker
     */
    private void addMarker(LatLng latlng) {


        // A bounds holding a single point makes the camera centre on the tapped spot, with 10
        // pixels of padding.
        LatLngBounds bounds = new LatLngBounds.Builder().include(latlng).build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));


        // Anchored at its centre and draggable, so the end of a drag can start a new search.
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latlng).draggable(true));

    }

    private void moveMarker(LatLng latlng) {
        // Moving is done by removing the old marker and adding a new one, which also recentres the
        // camera.
        marker.remove();
        addMarker(latlng);
    }

    // 当开始拖动锚点时回调
    // When the anchor is dragged callback
    public void onMarkerDragStart(Marker marker) {
        KJLoger.debug("onMarkerDragStart 开始拖动marker事件");
    }

    // 当拖动锚点时回调
    // When you drag the anchor callback
    public void onMarkerDrag(Marker marker) {
        String curDes = marker.getTitle() + "拖动时当前位置:(lat,lng)\n(" + marker.getPosition().latitude + "," + marker.getPosition().longitude + ")";
        KJLoger.debug("onMarkerDragStart:" + curDes);
    }

    // 当结束拖动锚点时回调
    // When you finish dragging the anchor callback
    public void onMarkerDragEnd(Marker marker) {
        KJLoger.debug("onMarkerDragEnd 拖动marker结束");
        // Searches again around the point where the marker was dropped.
        doSearchQuery(marker.getPosition());
    }

    /**
     * 在地图加载完成后，添加定位
     */
    public void onMapLoaded() {
        // Hands the loaded map to GPSService to add the location display.
        GPSService.getInstance().addLoctionToMap(aMap);
    }

    @Override
    public void onMapClick(LatLng latlng) {
        if (!isSelect) {
            isSelect = true;
            addMarker(latlng);// 往地图上添加marker
        } else {
            moveMarker(latlng);
        }
        // The search runs both for the first tap and for later moves.
        doSearchQuery(latlng);
    }


    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(LatLng latlng) {
        // The wheel is hidden and map taps are switched off until onPoiSearched runs, so a second
        // tap cannot start an overlapping search.
        ll_location_select.setVisibility(View.INVISIBLE);
        aMap.setOnMapClickListener(null);
        int currentPage = 0;// 当前页面，从0开始计数
        // Empty keyword and type, so the search is limited only by area; it asks for the first
        // page of up to 10 results.
        query = new PoiSearch.Query("", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        query.setPageSize(10);
        query.setPageNum(currentPage);
        if (latlng != null) {
            LatLonPoint lp = new LatLonPoint(latlng.latitude, latlng.longitude);
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Limits the search to a 500-metre radius around the point.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 500, true));//设置周边搜索的中心点以及区域
            poiSearch.searchPOIAsyn();// 异步poi查询
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Map taps are turned back on whatever the result code, so a failed search does not leave
        // the map unresponsive.
        aMap.setOnMapClickListener(this);
        if (rcode == 1000) { // 1000 表示查询成功
            if (result != null && result.getQuery() != null) { // 搜索poi的结果
                // query is replaced on each search, so a result that belongs to an older query is
                // dropped here.
                if (result.getQuery().equals(query)) { // 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();

                    // 取得第一页的poiitem数据，页数从数字0开始
                    KJLoger.debug("poiItems:" + poiItems.size());
                    // A result with no POIs but with suggested cities shows nothing; only an empty
                    // result with no suggestions gets the no-result toast.
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        addressStr = new ArrayList<String>();
                        for (int i = 0; i < poiItems.size(); i++) {
                            addressStr.add(poiItems.get(i).getSnippet());
                        }
                        showItemSelect(addressStr);

                    } else if (suggestionCities != null && suggestionCities.size() > 0) {

                    } else {
                        toast("无结果");
                    }
                }
            } else {
                toast("无结果");
            }
        }
    }

    private void showItemSelect(List<String> addressStr) {

        wv_location_select.setItems(addressStr);
        wv_location_select.setOffset(1);
        if (poiItems != null && poiItems.size() > 0) {
            // Defaults the choice to the first result, so a click without scrolling still returns
            // a place.
            currentPoiItem = poiItems.get(0);
        }
        if (!ll_location_select.isShown()) {
            // The list is shown again here after doSearchQuery hid it.
            ll_location_select.setVisibility(View.VISIBLE);
        }
    }

}
