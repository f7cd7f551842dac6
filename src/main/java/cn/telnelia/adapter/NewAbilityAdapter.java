/*
 * Lists professions, each row showing its name and a nested list of its abilities backed by
 * NewAbilityItemAdapter. Tapping an ability opens a CommonDialog with its description. Confirming
 * through the dialog's cancel callback first stores the ability in GlobalVarible.currentAddBean,
 * then either opens UploadIdentificationAty for abilities that need certification or calls
 * AbilityService.addSimpleAbility directly. Abilities already added only produce a toast.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.UploadIdentificationAty;
import cn.telnelia.bean.response.QueryProfessionsBean.ProfessionItem;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.AbilityService;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.MyListView;

import java.util.List;

import org.kjframe.AppContext;

public class NewAbilityAdapter extends BaseAdapter {
	private Context context;
	private List<ProfessionItem> showData;
	
	public NewAbilityAdapter(Context context,List<ProfessionItem> data)
	{
		this.context=context;
		showData=data;
	}

	@Override
	public int getCount() {
		return showData.size();
	}

	@Override
	public Object getItem(int position) {
		return showData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_ability_list_item, null);
			holder = new ClassHolder();
			holder.abilitylist_lv = (MyListView) convertView
					.findViewById(R.id.abilitylist_lv);
			holder.profession_name_tv = (TextView) convertView.findViewById(R.id.profession_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ClassHolder) convertView.getTag();
		}
		String business = showData.get(position).name;
		// A new item adapter is made on each bind, over this profession's abilityList.
		final NewAbilityItemAdapter abilityItemAdapter = new NewAbilityItemAdapter(context, showData.get(position).abilityList);
		holder.abilitylist_lv.setAdapter(abilityItemAdapter);
		// 为ListView添加点击事件
		holder.abilitylist_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int lvposition, long id) {
				CommonDialog dilog;
				// requirecertification equal to 1 selects the upload path; any other value, such
				// as 0 or 2, uses the direct add in the else branch.
				if(1 == showData.get(position).abilityList.get(lvposition).requirecertification){
					dilog = new CommonDialog(context, "能力信息",
							showData.get(position).abilityList.get(lvposition).description, "取消", "确定", true,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									// hasAdded 0 means the ability is not added yet; any other
									// value only shows the toast.
									if(showData.get(position).abilityList.get(lvposition).hasAdded == 0)
									{
										// Stored globally before the upload screen starts; that
										// screen also receives the ability id as the abilityid
										// extra.
										GlobalVarible.currentAddBean = showData.get(position).abilityList.get(lvposition);
										Intent intent = new Intent(context,UploadIdentificationAty.class);
										intent.putExtra("abilityid", showData.get(position).abilityList.get(lvposition).id);
										context.startActivity(intent);
									}else
									{
										AppContext.getCurrentActivity().toast("此能力已添加！");
									}
									
								}
							});

				}else{
					dilog = new CommonDialog(context, "能力信息",
							showData.get(position).abilityList.get(lvposition).description, "取消", "确定", false,
							new CommonDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									if(showData.get(position).abilityList.get(lvposition).hasAdded == 0)
									{
										GlobalVarible.currentAddBean = showData.get(position).abilityList.get(lvposition);
										// Adds the ability for GlobalVarible.USER_ID straight
										// away, with no upload step.
										new AbilityService().addSimpleAbility(
												GlobalVarible.USER_ID, showData.get(position).abilityList.get(lvposition).id);
									}else
									{
										AppContext.getCurrentActivity().toast("此能力已添加！");
									}
									
								}
							});
				}
				// Anchored on the tapped inner row view and centred.
				dilog.showAtLocation(view, Gravity.CENTER, 0, 0);
				
		}});
		holder.profession_name_tv.setText(business);
		// type 0 gets the default name colour; any other type gets the selected colour.
		if(0 == showData.get(position).type){
			holder.profession_name_tv.setTextColor(context.getResources().getColor(R.color.default_scence_name_tv_color));
		}else{
			holder.profession_name_tv.setTextColor(context.getResources().getColor(R.color.select_scence_name_tv_color));
		}
		return convertView;
	}

	public class ClassHolder {
		MyListView abilitylist_lv;
		TextView profession_name_tv;
		ImageView im_edit;
	}

}
