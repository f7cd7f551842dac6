/*
 * Shows professions as expandable groups with their abilities as children, using data given
 * through setData. Tapping a child opens a dialog with the ability's description. For an ability
 * that requires certification, the dialog's cancel callback opens UploadIdentificationAty; for
 * other abilities, it records the item globally and calls AbilityService.addSimpleAbility. The
 * fragment registers itself with the host AddAbilityAty as a data listener on attach.
 */
package cn.telnelia.activity.addability;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.telnelia.R;
import cn.telnelia.activity.AddAbilityAty;
import cn.telnelia.activity.UploadIdentificationAty;
import cn.telnelia.adapter.AddAbilityAdapter;
import cn.telnelia.bean.response.QueryProfessionsBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.AbilityService;
import cn.telnelia.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the host's listener so the host can push messages to it; onReciveData leaves them
 * unhandled.
 */
public class AddAbilityFragment extends Fragment implements AddAbilityAty.onReciveDataListener{

	private ExpandableListView listView;
	private AddAbilityAdapter adapter;
	AddAbilityAty taskAty;
	private List<QueryProfessionsBean.ProfessionItem> showData=new ArrayList<QueryProfessionsBean.ProfessionItem>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        /* 获取AddAbilityAty的上下文 */
        this.taskAty = (AddAbilityAty)activity;
        // Registration happens on every attach, and this class never removes the listener.
        this.taskAty.addListener(this);
    }
	/**
	 * This only reassigns the field. onCreateView hands the adapter whatever list the field holds
	 * at that time, while the click handler always reads the current field.
	 */
	public  void  setData(List<QueryProfessionsBean.ProfessionItem> data){
		showData=data;
	};
	public int childtype;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter=new AddAbilityAdapter(taskAty,showData);
		View view = inflater.inflate(
				R.layout.add_ability_list_fragment, container, false);
		listView=(ExpandableListView) view.findViewById(R.id.lv_add_ability);
		listView.setAdapter(adapter);
		
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
					final int childPosition, long id) {
				
				CommonDialog diolog = null;
				// The certification flag decides two things: the boolean passed to CommonDialog
				// and which action the cancel callback takes. In both dialogs the OK callback is
				// empty.
				if(1==showData.get(groupPosition).abilityList.get(childPosition).requirecertification){
					diolog = new CommonDialog(taskAty, "能力信息", showData.get(groupPosition).abilityList.get(childPosition).description,"取消", "确定", true, new CommonDialog.CommonDialogClickListener() {

						@Override
						public void OnCommonDialogClickOk() {
							
						}

						@Override
						public void OnCommonDialogClickCancel() {
							// A hasAdded value of 0 lets the action go ahead; any other value only
							// shows a toast.
							if(showData.get(groupPosition).abilityList.get(childPosition).hasAdded==0){
								Intent intent = new Intent(taskAty, UploadIdentificationAty.class);
								// The ability id travels under the extra key "abilityid" for the
								// upload screen to read.
								intent.putExtra("abilityid",showData.get(groupPosition).abilityList.get(childPosition).id);
								startActivity(intent);
							}else{
								taskAty.toast("此能力已添加！");
							}
						}
					});				
				}else{
					diolog = new CommonDialog(taskAty, "能力信息", showData.get(groupPosition).abilityList.get(childPosition).description,"取消", "确定", false, new CommonDialog.CommonDialogClickListener() {
						
						@Override
						public void OnCommonDialogClickOk() {
							
						}
						
						@Override
						public void OnCommonDialogClickCancel() {
							if(showData.get(groupPosition).abilityList.get(childPosition).hasAdded==0){
								// The selected item is stored in GlobalVarible.currentAddBean
								// before the add request is sent, so it can be reached outside
								// this fragment.
								GlobalVarible.currentAddBean=showData.get(groupPosition).abilityList.get(childPosition);
								new AbilityService().addSimpleAbility(GlobalVarible.USER_ID, showData.get(groupPosition).abilityList.get(childPosition).id);
							}else{
								taskAty.toast("此能力已添加！");
							}						
						}
					});
				}

				diolog.showAtLocation(taskAty.getWindow().getDecorView(), Gravity.CENTER, 0, 0);		
				// Returning false reports the click as not handled by this listener.
				return false;
			}
		});
		// Passing null removes the default group expand indicator.
		listView.setGroupIndicator(null);
		return view;
	}
	
	@Override
	public void onResume() {

		super.onResume();
	}
	@Override
	public void onReciveData(Message msg) {
		
	}
	

}
