/*
 * Shows one paged history list for a type (demand or supply) and a childtype set by the parent,
 * and fetches its data through the host TaskListAty. Requests go out through refreshData, which
 * calls the activity's demand or supply list method with currentPage. Replies come back through
 * onReciveData. Every registered list receives each reply, so each list keeps only messages whose
 * arg1 key matches its type and childtype. newDataRec then merges the page into showData, the list
 * the adapter draws. currentPage, hasNext and showData are shared between the pull handlers and
 * this reply path.
 */
package cn.telnelia.activity.historytask;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.telnelia.R;
import cn.telnelia.activity.TaskListAty;
import cn.telnelia.adapter.TaskHistoryListAdapter;
import cn.telnelia.bean.ResponseHistoryTaskBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TaskListFragment extends Fragment implements TaskListAty.onReciveDataListener,
		TaskListAty.onFreshListener {
	/**
	 * Backing list handed to the adapter; it is changed in place and never replaced, so the
	 * adapter always sees the current contents.
	 */
	private List<ResponseHistoryTaskBean.HistoryTaskInfo> showData = new ArrayList<ResponseHistoryTaskBean.HistoryTaskInfo>();

	public int type;

	public int childtype;

	private View view;

	private PullToRefreshListView listView;

	private TaskHistoryListAdapter adapter;

	TaskListAty taskAty;

	/**
	 * One-based page for the next request; pull-down resets it to 1, pull-up may raise it, and an
	 * empty reply lowers it.
	 */
	private int currentPage = 1;

	private boolean hasNext = true;
	private boolean repopulate = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			childtype = savedInstanceState.getInt("childtype");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
		outState.putInt("childtype", childtype);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TaskListAty or this cast throws; registering here makes this fragment
		// receive replies and refresh calls.
		taskAty = (TaskListAty) activity;
		taskAty.addListener(this);
		taskAty.addFreshListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter = new TaskHistoryListAdapter(getActivity(), showData);
		// The adapter's layout key combines both values: demand children use childtype as is, and
		// supply children are shifted by two, so childtype 1 becomes 3 and 2 becomes 4.
		if (type == GlobalVarible.FRAGTYPE_DEMAND) {
			adapter.type = childtype;
		} else {
			adapter.type = childtype + 2;
		}
		view = inflater.inflate(R.layout.task_list_fragment, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.lv_task);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A full load means more may follow: with a page size of 10 on page 2, 20 shown
				// items move the request on to page 3, while fewer items reload page 2.
				if (showData.size() == currentPage * GlobalVarible.PAGE_SIZE) {
					currentPage++;
					hasNext = true;
				} else {
					hasNext = false;
				}
				refreshData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one ahead of showData, so position 1 maps to index 0; only
				// rows of demand childtype 0 open a detail.
				if (type == GlobalVarible.FRAGTYPE_DEMAND && childtype == 0 && position - 1 < showData.size()) {
					ResponseHistoryTaskBean.HistoryTaskInfo info =  showData.get(position - 1);
					UserService.toHelpDetail(info.id, "true");
				}
			}
		});
		currentPage = 1;
		refreshData();
		return view;
	}

	private void refreshData() {
		System.gc();
		// hasNext is cleared on every request, so newDataRec always trims the tail whenever
		// currentPage is above 1.
		hasNext = false;
		if (type == GlobalVarible.FRAGTYPE_DEMAND) {
			taskAty.getHistoryMyDemandsList(currentPage, GlobalVarible.PAGE_SIZE, childtype);
		} else {
			taskAty.getHistoryMySuppliesList(currentPage, GlobalVarible.PAGE_SIZE, childtype);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onReciveData(Message msg) {
		// A null obj is treated as an empty page.
		ArrayList<ResponseHistoryTaskBean.HistoryTaskInfo> data = new ArrayList<ResponseHistoryTaskBean.HistoryTaskInfo>();
		if (msg.obj != null) {
			ResponseHistoryTaskBean rec = (ResponseHistoryTaskBean) msg.obj;
			data = rec.data;
		}
		if (type == GlobalVarible.FRAGTYPE_DEMAND) {
			if (childtype == 0) {
				if (msg.arg1 == StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST) {
					newDataRec(data);
				}
			} else if (childtype == 1) {
				if (msg.arg1 == StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST_1) {
					newDataRec(data);
				}
			} else if (childtype == 2) {
				if (msg.arg1 == StaticVarible.HTTP_KEY_HISTORY_MYDEMAND_LIST_2) {
					newDataRec(data);
				}
			}
		} else {
			// For supply only childtypes 1 and 2 are matched; any other childtype takes no reply.
			if (childtype == 1) {
				if (msg.arg1 == StaticVarible.HTTP_KEY_HIDTORY_MYSUPPLY_LIST) {
					newDataRec(data);
				}
			} else if (childtype == 2) {
				if (msg.arg1 == StaticVarible.HTTP_KEY_HIDTORY_MYSUPPLY_LIST_1) {
					newDataRec(data);
				}
			}
		}
	}

	private void newDataRec(List<ResponseHistoryTaskBean.HistoryTaskInfo> data) {
		// Ends the pull spinner before the data is merged.
		listView.onRefreshComplete();
		if (currentPage == 1) {
			showData.clear();
		} else {
			if (!hasNext) {
				// From page 2 on, items from the start of the current page onward are dropped
				// before the reply is appended, so reloading a page replaces it; with a page size
				// of 10 on page 3, indices 20 and up are removed.
				for (int i = showData.size() - 1; i >= (currentPage - 1) * GlobalVarible.PAGE_SIZE; i--) {
					showData.remove(i);
				}
			}
		}
		if (data.size() == 0) {
			adapter.notifyDataSetChanged();
			// An empty reply steps back one page, never below 1, so currentPage again matches the
			// pages actually shown.
			currentPage--;
			if (currentPage < 1) {
				currentPage = 1;
			}
		} else {
			showData.addAll(data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFresh() {
		// Reloads the current page without resetting currentPage.
		refreshData();
	}

}
