/*
 * Lists credit detail records of the kind chosen by childtype, ten per page, in a pull-to-refresh
 * list fed by UserService.getCreditByPage. It registers with the host CreditManagerAty on attach,
 * asks for page 1 when the view is created and asks again on each pull. Replies return through
 * onReciveData, and newDataRec reads currentPage and hasNext to clear, trim or extend showData.
 */
package cn.telnelia.activity.credit;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.telnelia.R;
import cn.telnelia.activity.CreditManagerAty;
import cn.telnelia.adapter.CreditDetailListAdapter;
import cn.telnelia.bean.ResponseCreditDetailBean;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到积分明细列表后处理
 *
 */
public class CreditOtherFragment extends Fragment implements CreditManagerAty.onReciveDataListener{
	
	CreditManagerAty creditManagerAty;
	/**
	 * Read in onCreateView, in every request and in the response check, so it must be assigned
	 * before the view is created; values other than 1 and 2 match no response.
	 */
	public int childtype;
	private PullToRefreshListView listView;
	private CreditDetailListAdapter adapter;
	private List<ResponseCreditDetailBean.CreditDeatilInfo> showData = new ArrayList<ResponseCreditDetailBean.CreditDeatilInfo>();
	private int currentPage = 1; 
	private static final int PAGE_SIZE = 10;
	/**
	 * False when the last pull-up found fewer than currentPage full pages shown, meaning the same
	 * page was asked for again.
	 */
	private boolean hasNext = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		creditManagerAty = (CreditManagerAty) activity;
		creditManagerAty.addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		adapter = new CreditDetailListAdapter(getActivity(), showData);
		adapter.type = childtype;
		View view = inflater.inflate(R.layout.bean_list_fragment,container,false);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_task);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		
		currentPage = 1;
		UserService.getCreditByPage(currentPage, PAGE_SIZE, childtype);

			return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 is what makes newDataRec drop all shown records when this
				// response arrives.
				currentPage = 1;
				UserService.getCreditByPage(currentPage, PAGE_SIZE, childtype);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// With PAGE_SIZE 10 on page 3, 30 records request page 4, while 25 records request
				// page 3 again and set hasNext false.
				if(showData.size() == currentPage * PAGE_SIZE ){
					currentPage++;
					hasNext = true;
				}else {
					hasNext = false;
				}
				UserService.getCreditByPage(currentPage, PAGE_SIZE, childtype);
			}
			
		});
		
	}

	@Override
	public void onReciveData(Message msg) {
		ArrayList<ResponseCreditDetailBean.CreditDeatilInfo> data = new ArrayList<ResponseCreditDetailBean.CreditDeatilInfo>();
		if(msg.obj != null){
			
			if(msg.arg1 == StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE && childtype == 1){
				ResponseCreditDetailBean rec = (ResponseCreditDetailBean) msg.obj;
				data = (ArrayList) rec.data.data;
				newDataRec(data);
			}
			else if(msg.arg1 == StaticVarible.HTTP_KEY_GET_CREDIT_BY_TYPE2 && childtype == 2 ){
				ResponseCreditDetailBean rec = (ResponseCreditDetailBean) msg.obj;
				data = (ArrayList) rec.data.data;
				newDataRec(data);
			}
			
		return;
		}
	}
		
	
	private void newDataRec(List<ResponseCreditDetailBean.CreditDeatilInfo> data){
		// Called first so the refresh indicator stops even when the response holds no records.
		listView.onRefreshComplete();
		// 处理数据
		if (currentPage == 1) {// 下拉刷新的数据，所有已获取的记录应该清空
			showData.clear();
			
		} else {
			// 没有下一页时重新请求了当前页，先去掉当前页已显示的记录
			if (!hasNext) {
				// On page 3 with 25 records shown, indices 24 down to 20 are removed, so the
				// refetched page 3 replaces them instead of duplicating them.
				for (int i = showData.size() - 1; i >= (currentPage - 1) * PAGE_SIZE; i--) {
					showData.remove(i);
				}
				
			}
		}
		showData.addAll(data);
		adapter.notifyDataSetChanged();
	}

}
