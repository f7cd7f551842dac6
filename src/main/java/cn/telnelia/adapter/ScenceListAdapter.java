/*
 * Lists businesses, each row showing a business name above a MyGridView of that business's scenes,
 * taken from scenseMap by the row's businessid. A tap on a scene either loads its detail or, when
 * isAdd is true, asks UserService to add it to currentOrder. businessList fixes the row count and
 * order. scenseMap must hold a list for every businessid shown, so that the grid and the click
 * handler index the same list.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseScenseListBean.ScenseInfo;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.view.MyGridView;

import java.util.List;
import java.util.Map;

public class ScenceListAdapter extends BaseAdapter {
	private Context context;
	private List<ScenseInfo> businessList;
	private Map<String, List<ScenseInfo>> scenseMap;
	private String currentOrder;// 待添加分类属于哪个订单
	/**
	 * Chooses the click behaviour for every grid cell: false loads the scene detail, true adds the
	 * scene to an order.
	 */
	private boolean isAdd = false;
	
	public ScenceListAdapter(Context context, List<ScenseInfo> businessList,
			Map<String, List<ScenseInfo>> scenseMap, boolean isAdd, String s) {
		this.context = context;
		this.businessList = businessList;
		this.scenseMap = scenseMap;
		this.isAdd = isAdd;
		this.currentOrder = s;
	}

	@Override
	public int getCount() {
		return businessList.size();
	}

	@Override
	public Object getItem(int position) {
		return businessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ClassHolder ch;
		if (view==null) {
			view = LayoutInflater.from(context).inflate(R.layout.fast_scence_list_item, null);
			ch = new ClassHolder();
			ch.gv = (MyGridView) view.findViewById(R.id.scencelist_gv);
			ch.tv = (TextView) view.findViewById(R.id.business_name_tv);
			view.setTag(ch);
		}else{
			ch = (ClassHolder) view.getTag();
		}
		final String business = businessList.get(position).businessname;
		// A fresh ScenceAdapter is built on every bind, so a recycled row never keeps the grid
		// contents of the business it showed before.
		final ScenceAdapter adapter = new ScenceAdapter(context, scenseMap.get(businessList.get(position).businessid));
		ch.gv.setAdapter(adapter);
		// The listener is replaced on each bind because it captures this call's position; a
		// recycled row must point at the business it now shows.
		ch.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> grid, View item,
					int childPosition, long id) {

				if(isAdd==false){
				// Stores the tapped scene's id in GlobalVarible and empties scenseDescription
				// before the detail request is made for that same id.
				GlobalVarible.currentSceneId = scenseMap
						.get(businessList.get(position).businessid).get(childPosition).sceneid;
				GlobalVarible.scenseDescription = "";
				UserService.getSenesDetail(GlobalVarible.currentSceneId);
				
				}else{
					// 添加分类
					
					ScenseInfo mScenseInfo=scenseMap
							.get(businessList.get(position).businessid)
							.get(childPosition);
					// Only scenes with addType 0 trigger an add request; taps on scenes with any
					// other addType do nothing.
					if(mScenseInfo.addType==0){
						UserService.getSensesAdd(mScenseInfo.sceneid, currentOrder);
					}
				}
			
			}
		});
		ch.tv.setText(business);
		return view;
	}

	public class ClassHolder {
		MyGridView gv;
		TextView tv;
	}
}
