/*
 * Lists news items in a pull-to-refresh view, fetched PAGE_SIZE at a time through
 * UserService.getNewsByPage, and opens MsgDetailAty for a tapped item. It registers with the host
 * MsgManagerAty in onAttach, requests page 1 when the view is built and installs the pull handlers
 * in onResume. onReciveData accepts only news replies and passes their list to newDataRec, which
 * rebuilds or extends showData and notifies the adapter.
 */
package cn.telnelia.activity.msg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telnelia.R;
import cn.telnelia.activity.MsgDetailAty;
import cn.telnelia.activity.MsgManagerAty;
import cn.telnelia.adapter.MsgDetailListAdapter;
import cn.telnelia.bean.ResponseMsgDetailBean;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements MsgManagerAty.onReciveDataListener{

	MsgManagerAty msgManagerAty;
	private PullToRefreshListView listView;
	private List<ResponseMsgDetailBean.MsgDeatilInfo> showData = new ArrayList<ResponseMsgDetailBean.MsgDeatilInfo>();
	private MsgDetailListAdapter adapter;
	private int currentPage = 1; // 设置初始页
	private static final int PAGE_SIZE = 10; // 每页条数
	/**
	 * False after a pull-up that found a short page; newDataRec then replaces that page's rows
	 * instead of appending duplicates.
	 */
	private boolean hasNext = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting requires the hosting activity to be a MsgManagerAty, otherwise attaching throws
		// ClassCastException.
		msgManagerAty = (MsgManagerAty) activity;
		msgManagerAty.addListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter = new MsgDetailListAdapter(getActivity(), showData);
		adapter.type=1;
		View view =inflater.inflate(R.layout.bean_list_fragment, container,false);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_task);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH); // 设置模式
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent =new Intent(msgManagerAty, MsgDetailAty.class);
				// The header row shifts list positions by one, so every read here uses position-1
				// into showData.
				intent.putExtra("title", showData.get(position-1).title);
				intent.putExtra("content", showData.get(position-1).content);
				// News rows pass posttime as the time and also carry an icon.
				intent.putExtra("time", showData.get(position-1).posttime);
				intent.putExtra("id", showData.get(position-1).id);
				intent.putExtra("icon", showData.get(position-1).icon);
				intent.putExtra("type", 135);//135新闻消息
				intent.putExtra("isread", showData.get(position-1).isread);
				msgManagerAty.startActivity(intent);
				
				// When the tapped item is unread, the host activity is finished after the detail
				// screen starts.
				if(showData.get(position-1).isread==0){//0表示有未读消息
					msgManagerAty.finish();
				}
				
			}
		});
		// showData survives view recreation, so restarting at page 1 makes the first reply clear
		// the old rows.
		currentPage = 1;
		UserService.getNewsByPage(currentPage, PAGE_SIZE);
		return view ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				UserService.getNewsByPage(currentPage, PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With 10 rows after page 1, page 2 is requested; with 7 rows, page 1 is fetched
				// again, and because currentPage is still 1 newDataRec clears the list anyway.
				if (showData.size() == currentPage * PAGE_SIZE) {
					currentPage = currentPage + 1;
					hasNext = true;
				} else {
					hasNext = false;
				}
				UserService.getNewsByPage(currentPage, PAGE_SIZE);
			}
		});
	}
	@Override
	public void onReciveData(Message msg) {
		@SuppressWarnings("unchecked")
		List<ResponseMsgDetailBean.MsgDeatilInfo> data = new ArrayList<ResponseMsgDetailBean.MsgDeatilInfo>();
		// Only replies keyed as news with a non-null payload are handled; anything else is
		// ignored.
		if (msg.obj != null && msg.arg1 == StaticVarible.HTTP_KEY_GET_NEWS) {
			ResponseMsgDetailBean rec = (ResponseMsgDetailBean) msg.obj;
			 data = rec.data.data;
			 newDataRec(data);
		} 
	}
	

	/**
	 * 处理数据接收结果
	 * 
	 * @param data
	 */
	private void newDataRec(List<ResponseMsgDetailBean.MsgDeatilInfo> data) {
		// Called for the initial load and both pull directions, so the spinner is stopped here.
		// Page 1 replaces all rows; for a repeated short page, e.g. page 3 holding 24 rows,
		// indices 23 down to 20 are removed before the new rows are added.
		listView.onRefreshComplete();
		if (currentPage == 1) {
			showData.clear(); // 清除本地数据
		} else {
			if (!hasNext) {
				for (int i = showData.size() - 1; i >= (currentPage - 1)	* PAGE_SIZE; i--) {
					showData.remove(i);
				}
			}
		}
		showData.addAll(data);
		adapter.notifyDataSetChanged();
	}

}
