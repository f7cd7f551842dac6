/*
 * Shows a pull-to-refresh list built from one bean summary object, plus two buttons that open
 * BeansBuyOrGiveAty. It registers with the host BeansManagerAty on attach. It then requests the
 * summary with UserService.getAllBeans(2) when the view is created, on every resume and on each
 * pull. The response arrives in onReciveData, which stores it in data and swaps in a fresh adapter
 * built from it.
 */
package cn.telnelia.activity.beans;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.BeansBuyOrGiveAty;
import cn.telnelia.activity.BeansManagerAty;
import cn.telnelia.adapter.BeansAllListAdapter;
import cn.telnelia.bean.ResponseAllBeansBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 收到豆子汇总数据后处理
 *
 */
public class BeansAllFragment extends Fragment implements BeansManagerAty.onReciveDataListener{
	
	private PullToRefreshListView listView;
	private BeansAllListAdapter adapter;
	/**
	 * Latest summary received; null until the first HTTP_KEY_GET_ALL_BEANS response, so the
	 * adapter built in onCreateView starts from null.
	 */
	private ResponseAllBeansBean.ALLBeansDeatilInfo data;
	BeansManagerAty beansManagerAty;
	
	private TextView  textView_give, textView_buy;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BeansManagerAty or this cast throws; registering here is what lets
		// the activity deliver responses to onReciveData.
		beansManagerAty = (BeansManagerAty) activity;
		beansManagerAty.addListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		adapter = new BeansAllListAdapter(getActivity(), data);
		View view = inflater.inflate(R.layout.bean_all_list_fragment,container,false);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_task);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		UserService.getAllBeans(2);
		textView_give = (TextView) view.findViewById(R.id.textView_give);
		textView_buy = (TextView) view.findViewById(R.id.textView_buy);
			textView_give.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(beansManagerAty, BeansBuyOrGiveAty.class);
					// Both buttons open the same screen and differ only in this extra: 1 from the
					// give button, 0 from the buy button.
					i.putExtra("type", 1);
					beansManagerAty.startActivity(i);

				}
			});
			textView_buy.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(beansManagerAty, BeansBuyOrGiveAty.class);
					i.putExtra("type", 0);
					beansManagerAty.startActivity(i);
				}
			});

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AppInit.checkAuth();
		UserService.getAllBeans(2);
		// The summary is not paged, so both pull directions repeat the same request.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				UserService.getAllBeans(2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				UserService.getAllBeans(2);
			}
			
		});
		
	}

	@Override
	public void onReciveData(Message msg) {
		if(msg.obj != null){
		if(msg.arg1 == StaticVarible.HTTP_KEY_GET_ALL_BEANS){
			
			ResponseAllBeansBean rec = (ResponseAllBeansBean) msg.obj;
			data = rec.data;
			
			listView.onRefreshComplete();
			// A new adapter is needed because reassigning data does not change the reference the
			// old adapter was built with.
			adapter = new BeansAllListAdapter(getActivity(), data);
			listView.setAdapter(adapter);
		}
		
		return;
		}
	}

}
