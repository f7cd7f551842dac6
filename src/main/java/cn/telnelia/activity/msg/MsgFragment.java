/*
 * Lists messages in a pull-to-refresh view, loading them PAGE_SIZE at a time through
 * UserService.getMsgByPage, and opens MsgDetailAty for a tapped row. onAttach registers this
 * fragment with the host MsgManagerAty, onCreateView asks for page 1, and onResume wires the pull
 * gestures. Replies arrive in onReciveData, and newDataRec merges them into showData, which the
 * adapter displays.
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

public class MsgFragment  extends Fragment implements MsgManagerAty.onReciveDataListener{

	MsgManagerAty msgManagerAty;
	private PullToRefreshListView listView;
	private List<ResponseMsgDetailBean.MsgDeatilInfo> showData = new ArrayList<ResponseMsgDetailBean.MsgDeatilInfo>();
	private MsgDetailListAdapter adapter;
	private int currentPage = 1; // 设置初始页
	private static final int PAGE_SIZE = 10; // 每页条数
	/**
	 * Set on each pull-up; false means the current page came back short and is being fetched
	 * again, so newDataRec drops its old rows first.
	 */
	private boolean hasNext = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MsgManagerAty; any other activity makes this cast throw
		// ClassCastException.
		msgManagerAty = (MsgManagerAty) activity;
		msgManagerAty.addListener(this);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		adapter = new MsgDetailListAdapter(getActivity(), showData);
		adapter.type=2;
		View view =inflater.inflate(R.layout.bean_list_fragment, container,false);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_task);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH); // 设置模式
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent =new Intent(msgManagerAty, MsgDetailAty.class);
				// position includes the pull-to-refresh header row, so position-1 is the matching
				// index in showData.
				intent.putExtra("title", showData.get(position-1).title);
				intent.putExtra("content", showData.get(position-1).content);
				intent.putExtra("time", showData.get(position-1).senttime);
				intent.putExtra("id", showData.get(position-1).id);
				intent.putExtra("type", 136);//136系统消息
				intent.putExtra("isread", showData.get(position-1).isread);
				msgManagerAty.startActivity(intent);
				
				// Unread entries also finish the host activity once the detail screen has been
				// started.
				if(showData.get(position-1).isread==0){//0表示有未读消息
					msgManagerAty.finish();
				}
			}
		});
		// Resets paging for a recreated view; showData outlives the view, so the page-1 reply
		// clears whatever it still held.
		currentPage = 1;
		UserService.getMsgByPage(currentPage, PAGE_SIZE);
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
				UserService.getMsgByPage(currentPage, PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Only full pages advance: at page 2 with 20 rows, page 3 is requested; with 15
				// rows, page 2 is requested again and hasNext=false makes newDataRec swap out
				// those 5 rows.
				if (showData.size() == currentPage * PAGE_SIZE) {
					currentPage = currentPage + 1;
					hasNext = true;
				} else {
					hasNext = false;
				}
				UserService.getMsgByPage(currentPage, PAGE_SIZE);
			}
		});
	}
	@Override
	public void onReciveData(Message msg) {
		@SuppressWarnings("unchecked")
		List<ResponseMsgDetailBean.MsgDeatilInfo> data = new ArrayList<ResponseMsgDetailBean.MsgDeatilInfo>();
		// Replies for other request keys, or without a payload, are dropped.
		if (msg.obj != null && msg.arg1 == StaticVarible.HTTP_KEY_GET_MSG) {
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
		// Ends the refresh spinner for every reply. A re-fetched short page removes indices from
		// the end down to (currentPage-1)*PAGE_SIZE, e.g. 14 down to 10 for page 2, before the
		// reply is appended.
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
