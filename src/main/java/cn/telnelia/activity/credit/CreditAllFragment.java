/*
 * Shows three credit totals from the summary response in text views. It registers with the host
 * CreditManagerAty on attach and requests the summary with UserService.getAllBeans(1) on every
 * resume. When an HTTP_KEY_GET_ALL_BEANS response reaches onReciveData, it fills the views from
 * credittotal, creditincome and creditexpend.
 */
package cn.telnelia.activity.credit;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.CreditManagerAty;
import cn.telnelia.bean.ResponseAllBeansBean;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;

/**
 * 收到积分汇总数据后处理
 *
 */
public class CreditAllFragment extends Fragment implements CreditManagerAty.onReciveDataListener, View.OnClickListener{
	
	TextView allCredit, inCredit, outCredit;
	CreditManagerAty creditManagerAty;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CreditManagerAty or this cast throws; addListener is what routes
		// responses to onReciveData.
		creditManagerAty = (CreditManagerAty) activity;
		creditManagerAty.addListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.credit_all_fragment,container,false);
		allCredit = (TextView) view.findViewById(R.id.textView2);
		inCredit = (TextView) view.findViewById(R.id.textView_all_in);
		outCredit = (TextView) view.findViewById(R.id.textView_all_out);
		
		return view;
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
		// Requesting here instead of in onCreateView refetches the totals each time the fragment
		// resumes.
		UserService.getAllBeans(1);
	}

	@Override
	public void onReciveData(Message msg) {
		if(msg.obj != null){
		if(msg.arg1 == StaticVarible.HTTP_KEY_GET_ALL_BEANS){
			
			ResponseAllBeansBean rec = (ResponseAllBeansBean) msg.obj;
			newDataRec(rec.data);
		}
		
		return;
		}
	}
		
	
	private void newDataRec(ResponseAllBeansBean.ALLBeansDeatilInfo data){
		allCredit.setText(data.credittotal);
		inCredit.setText(data.creditincome);
		outCredit.setText(data.creditexpend);
	}
	

	@Override
	public void onClick(View v) {
	}

}
