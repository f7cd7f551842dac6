/*
 * Full-screen popup for picking an area by drilling down three lists: province, city and district.
 * The lists are read from shared lists on GlobalVarible. A tap records the row's position, makes
 * its id the currentAreaId and reports it through AreaChoiceCallBack. The popup never loads the
 * next level itself; the lower list changes only when the host calls provinceChoiced or
 * cityChoiced, which read GlobalVarible.currentCityList or currentDistrictList at that moment. A
 * district tap hands the id and joined name to the callback and dismisses. Taps update
 * currentAreaId and report only when a callback is set.
 */
package cn.telnelia.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.adapter.CityAdapter;
import cn.telnelia.adapter.DistrictAdapter;
import cn.telnelia.adapter.ProvinceAdapter;
import cn.telnelia.bean.ResponseAreaBean;
import cn.telnelia.common.GlobalVarible;

import java.util.List;

public class AreaPopuWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View view;
    private Context mContext;
    private LayoutInflater mInflater;
    private ListView lvProvince;
    private ListView lvCity;
    private ListView lvDistrict;
    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    private DistrictAdapter districtAdapter;
    private TextView tvCancle;

    private int provincePosition = -1;  //当前选中的省的位置
    private int cityPosition = -1;      //当前选中的市的位置
    private int districtPosition = -1;  //当前选中的区的位置
    public String currentAreaId = "0";  //当前所选的最小级区域ID

    private String areaid;
    /**
     * Display name built up across taps and passed to districtclick.
     */
    private String areaname;
    /**
     * Reference taken from GlobalVarible.currentProvinceList at construction; city taps read the
     * province name from it by provincePosition.
     */
    private List<ResponseAreaBean.AreaInfo> listProvince;

    /**
     * Null until setCallBack. While it is null, taps still update positions but report nothing,
     * and a district tap does not dismiss.
     */
    private AreaChoiceCallBack callBack;

    public void setCallBack(AreaChoiceCallBack callBack) {
        this.callBack = callBack;
    }

    public AreaPopuWindow(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.popu_area_select, null);
        this.setContentView(view);
        // Both dimensions are set explicitly because the layout is inflated with a null root, so
        // the root's own layout params are not applied.
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes input instead of the window beneath; outside touches are
        // also allowed.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // Must run before initView, which hands listProvince to the province adapter; in the other
        // order the adapter would receive null.
        initProvinceData();

        initView();
    }


    /**
     * 布局初始化
     */
    private void initView() {
        // Guards against a failed inflate, in which case no list or listener is set up.
        if (view != null) {
            lvProvince = (ListView) view.findViewById(R.id.lv_choice_province);
            lvCity = (ListView) view.findViewById(R.id.lv_choice_city);
            lvDistrict = (ListView) view.findViewById(R.id.lv_choice_district);
            // One listener, this class, serves all three lists; onItemClick tells them apart by
            // the ListView id.
            lvProvince.setOnItemClickListener(this);
            lvCity.setOnItemClickListener(this);
            lvDistrict.setOnItemClickListener(this);

            provinceAdapter = new ProvinceAdapter(mContext);
            // The city and district adapters start without data and are filled only by
            // provinceChoiced and cityChoiced.
            cityAdapter = new CityAdapter(mContext);
            districtAdapter = new DistrictAdapter(mContext);
            lvProvince.setAdapter(provinceAdapter);
            lvCity.setAdapter(cityAdapter);
            lvDistrict.setAdapter(districtAdapter);

            provinceAdapter.setData(listProvince);

            tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
            tvCancle.setOnClickListener(this);
        }
    }

    /**
     * 区域列表点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switches on the id of the ListView that was tapped.
        switch (parent.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.lv_choice_province:
                //选中省，重新开始拼接区域名称
                provincePosition = position;
                // A province tap restarts the name, and a city tap restarts it from the chosen
                // province. Names join with no separator, e.g. A, then B, then C gives "ABC".
                areaname = "";
                if (callBack != null) {
                    // Indexes GlobalVarible.currentProvinceList by the tapped position, which
                    // assumes that list is the one the province adapter shows.
                    currentAreaId = (GlobalVarible.currentProvinceList.get(position).id);
                    areaname = areaname + (GlobalVarible.currentProvinceList.get(position).areaname);
                    callBack.princeclick(currentAreaId);
                }
                break;
            case R.id.lv_choice_city:
                //选中市
                cityPosition = position;
                if (callBack != null) {
                    // Indexes GlobalVarible.currentCityList, so it assumes provinceChoiced has
                    // already pushed that same list into the city adapter.
                    currentAreaId = (GlobalVarible.currentCityList.get(position).id);
                    // Requires an earlier province tap. With provincePosition still -1, the get
                    // would throw IndexOutOfBoundsException.
                    areaname = listProvince.get(provincePosition).areaname + (GlobalVarible.currentCityList.get(position).areaname);
                    callBack.cityclick(currentAreaId);
                }
                break;
            case R.id.lv_choice_district:
                //选中区，回调后关闭
                districtPosition = position;
                if (callBack != null) {
                    currentAreaId = (GlobalVarible.currentDistrictList.get(position).id);
                    // Appends to the name as it stands after the last province or city tap.
                    areaname = areaname + (GlobalVarible.currentDistrictList.get(position).areaname);
                    callBack.districtclick(currentAreaId, areaname);
                    // Dismisses only inside the callback check, so without a callback the popup
                    // stays open.
                    dismiss();
                }
                break;
        }
    }

    /**
     * Resets all positions to -1, meaning nothing is selected.
     */
    private void initProvinceData() {
        //加载省列表，清空已选位置
        listProvince = GlobalVarible.currentProvinceList;
        provincePosition = -1;
        cityPosition = -1;
        districtPosition = -1;
    }

    /**
     * 已选中省
     */
    public void provinceChoiced() {
        // A new province invalidates the earlier city and district choices, so both positions go
        // back to -1 and the district adapter is given null.
        cityPosition = -1;
        districtPosition = -1;

        // Shows whatever GlobalVarible.currentCityList holds at call time, so call this only after
        // that list has been updated for the chosen province.
        cityAdapter.setData(GlobalVarible.currentCityList);
        cityAdapter.notifyDataSetChanged();

        districtAdapter.setData(null);
        districtAdapter.notifyDataSetChanged();

    }

    /**
     * 已选中市
     */
    public void cityChoiced() {
        districtPosition = -1;

        // Same rule as provinceChoiced: GlobalVarible.currentDistrictList must already hold the
        // chosen city's districts.
        districtAdapter.setData(GlobalVarible.currentDistrictList);
        districtAdapter.notifyDataSetChanged();
    }

    /**
     * 已选中区
     *
     * @param position 位置
     */
    private void distritctChoiced(int position) {
        districtPosition = position;

        finish();
    }

    /**
     * Forwards to callBack.callBack when a callback is set.
     */
    private void finish() {
        if (callBack != null) {
            String address = "";
            callBack.callBack(address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    /**
     * Host hooks. princeclick and cityclick get the tapped row's id, and districtclick also gets
     * the joined name; callBack is called only from finish.
     */
    public interface AreaChoiceCallBack {
        void callBack(String address);

        void cityclick(String areaId);

        void districtclick(String areaId, String areaname);

        void princeclick(String areaId);
    }

}
