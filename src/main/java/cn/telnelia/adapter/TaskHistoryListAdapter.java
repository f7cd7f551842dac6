/*
 * Fills a list of a user's past tasks, drawing each HistoryTaskInfo in one of five row layouts
 * chosen by the public type field (0 to 4). getView inflates a layout once per recycled row,
 * caches its views in a ClassHolder kept as the view's tag, then binds the fields every layout
 * shares and the branch for the current type. Row buttons open other screens (map, help form,
 * phone call) or send delete, revoke and evaluation requests through UserService. Evaluation text
 * is looked up by id in shared GlobalVarible lists, and each evaluate button records the task id
 * in GlobalVarible.currentCommentTaskId before either loading a list or messaging the current
 * activity's handler.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.ForHelpAty;
import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.activity.ShowAddressMapAty;
import cn.telnelia.bean.ResponseHistoryTaskBean.HistoryTaskInfo;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbservices.UserService;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.view.CommonDialog;
import cn.telnelia.view.TwoLineDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kjframe.AppContext;
import org.kjframe.utils.StringUtils;

/**
 * Both inflation and binding branch on type, so one adapter instance is meant to show a single
 * kind of row at a time.
 */
public class TaskHistoryListAdapter extends BaseAdapter
{
    /**
     * Used to inflate layouts, build image spans and dialogs, and start activities, so it must be
     * able to start activities.
     */
    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it appear
     * after the list is told the data changed.
     */
    private List<HistoryTaskInfo> showData;
    /**
     * Must be set to a value from 0 to 4 before the list first asks for views; only those values
     * inflate a layout. A recycled row keeps the holder filled for the type it was inflated with,
     * so changing type later leaves fields of the new layout unset in reused rows.
     */
    public int type;
    
    /**
     * Does not set type, so it is 0 unless the caller assigns it.
     */
    public TaskHistoryListAdapter(Context context, List<HistoryTaskInfo> data)
    {
        this.context = context;
        showData = data;
    }

    /**
     * Throws if the list passed in was null.
     */
    public int getCount()
    {
        return showData.size() ;
    }

    public Object getItem(int position)
    {
        return showData.get(position);
    }

    /**
     * The position is used as the id, so ids are not stable when items are inserted or removed.
     */
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Rows are built in two phases: the first block runs only for a new row and fills a holder,
     * the second runs on every call and rebinds everything from the bean at this position,
     * including listeners and visibility, because a reused row still shows the last task it held.
     */
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        final ClassHolder holder;
        // A non-null convertView was inflated by this adapter earlier, so its tag is a ClassHolder
        // of the same layout when type has not changed.
        if (convertView == null)
        {
            holder = new ClassHolder();
            // Each branch looks up only the views of its own layout, and ClassHolder fields
            // belonging to other layouts stay null.
            if(type == 0){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item0, null);
                holder.address = (TextView) convertView.findViewById(R.id.task_hlep_content);
                holder.deadline = (TextView) convertView.findViewById(R.id.task_time_content);
                holder.task_btn2 = (TextView) convertView.findViewById(R.id.task_btn2);
                holder.task_btn1 = (TextView) convertView.findViewById(R.id.task_btn1);
                holder.overdue_tv=(TextView)convertView.findViewById(R.id.overdue_tv);
                holder.task_delete_btn=(TextView)convertView.findViewById(R.id.task_delete_btn);
                holder.update_layout=(LinearLayout)convertView.findViewById(R.id.update_layout);
                holder.overdue_layout=(LinearLayout)convertView.findViewById(R.id.overdue_layout);
                holder.iv_yiguoqi = (ImageView) convertView.findViewById(R.id.iv_yiguoqi);
            } else if(type == 1){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item1, null);
                holder.supplierName = (TextView) convertView.findViewById(R.id.task_hlep_content);
                holder.task_phone_btn = (ImageView) convertView.findViewById(R.id.task_phone_btn);
                holder.ableman_id_tv = (TextView) convertView.findViewById(R.id.task_hlep_no_content);
                holder.task_btn1 = (TextView) convertView.findViewById(R.id.task_btn1);
            } else if(type == 2){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item2, null);
                holder.task_des_remark_tv = (TextView) convertView.findViewById(R.id.task_des_remark_tv);
                holder.ableman_id_tv = (TextView) convertView.findViewById(R.id.ableman_id_tv);
                holder.supplierremark = (TextView) convertView.findViewById(R.id.supplierremark);
                holder.task_btn1 = (TextView) convertView.findViewById(R.id.task_btn1);
            } else if(type == 3){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item3, null);
                holder.deadline = (TextView) convertView.findViewById(R.id.task_time_content);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.demanderName = (TextView) convertView.findViewById(R.id.task_hlep_content);
                holder.task_phone_btn = (ImageView) convertView.findViewById(R.id.task_phone_btn);
                holder.task_btn3 = (TextView) convertView.findViewById(R.id.task_btn3);
            } else  if(type == 4){
                convertView = LayoutInflater.from(context).inflate(R.layout.task_detail_item4, null);
                holder.ableman_id_tv = (TextView) convertView.findViewById(R.id.ableman_id_tv);
                holder.task_btn3 = (TextView) convertView.findViewById(R.id.task_btn3);
                holder.task_pay_layout = (LinearLayout) convertView.findViewById(R.id.task_pay_layout);
                holder.task_pay_layout1 = (LinearLayout) convertView.findViewById(R.id.task_pay_layout1);
                holder.task_pay_content1 = (TextView) convertView.findViewById(R.id.task_pay_content1);
                holder.first_remark_tv = (TextView) convertView.findViewById(R.id.first_remark_tv);
                holder.first_comment_tv = (TextView) convertView.findViewById(R.id.first_comment_tv);
                holder.second_remark_layout = (LinearLayout) convertView.findViewById(R.id.second_remark_layout);
                holder.second_comment_layout = (LinearLayout) convertView.findViewById(R.id.second_comment_layout);
                holder.second_remark_tv = (TextView) convertView.findViewById(R.id.second_remark_tv);
                holder.second_comment_tv = (TextView) convertView.findViewById(R.id.second_comment_tv);
            }
            // These four ids exist in every one of the five layouts, so they are looked up once
            // after the branch.
            holder.description = (TextView) convertView.findViewById(R.id.task_des_content);
            holder.taskno = (TextView) convertView.findViewById(R.id.task_id_content);
            holder.sceneName = (TextView) convertView.findViewById(R.id.task_type_content);
            holder.reward = (TextView) convertView.findViewById(R.id.task_pay_content);
            // Storing the holder on the view lets later calls skip findViewById for this row.
            convertView.setTag(holder);
            
        }
        else
        {
            holder = (ClassHolder) convertView.getTag();
        }
        // The bean is final so the click listeners below, created per bind, act on the task shown
        // in this row at bind time.
        final HistoryTaskInfo bean = showData.get(position);
        holder.taskno.setText(bean.taskno);
        holder.sceneName.setText(bean.sceneName);
        // The reward is parsed as a float and truncated toward zero, so "12.9" shows as "¥12元"; a
        // null or non-numeric reward throws here. Types 2 and 4 later overwrite this text with a
        // score.
        holder.reward.setText("¥"+(int)Float.parseFloat(bean.reward)+"元");
        holder.description.setText(bean.description);
        
        if(type == 0){
            // Three spaces are appended and the location icon replaces only the last one, leaving
            // two spaces between text and icon; for an address "abc" the string is 6 long and the
            // span covers index 5 to 6.
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.location);
            SpannableString spanStr = new SpannableString(bean.address + "   ");
            spanStr.setSpan(imageSpan, spanStr.length() - 1, spanStr.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.address.setText(spanStr);
            holder.address.setOnClickListener(new OnClickListener(){
                public void onClick(View v)
                {
                    // The map opens only when both coordinates are non-empty; otherwise the tap
                    // does nothing. The coordinates are parsed to doubles here, so a non-numeric
                    // value throws on tap.
                    if(!StringUtils.isEmpty(bean.latitude) && !StringUtils.isEmpty(bean.longitude)){
                        Intent intent = new Intent(context, ShowAddressMapAty.class);
                        intent.putExtra("latitude", Double.parseDouble(bean.latitude));
                        // The extra key is spelled "longtitude", and the map screen must read that
                        // exact key. The image extra is the logged-in user's picture, while type 3
                        // sends the demander's picture.
                        intent.putExtra("longtitude", Double.parseDouble(bean.longitude));
                        intent.putExtra("image", GlobalVarible.UserInfo.imgUrl);
                        context.startActivity(intent);
                    }
                }
            });
            // The parsed time is discarded; this block only reports a deadline that fails to parse
            // to analytics, and the display below works on the raw string either way.
            try{
                DateTimeUtil.getFormatDateTime(bean.deadline).getTime();
            } catch(Exception e){
                MobclickAgent.reportError(context, e.getMessage());
            }
            // For a value ending in hours:minutes:seconds, the last three characters are cut to
            // drop the seconds, so "… 18:30:00" becomes "… 18:30". Other formats are shown as
            // they are.
            if(!StringUtils.isEmpty(bean.deadline)  && bean.deadline.split(":").length == 3){
                holder.deadline.setText(bean.deadline.substring(0, bean.deadline.length() - 3));
            } else {
                holder.deadline.setText(bean.deadline);
            }
            // Status "5" switches the row to the overdue state: overdue controls and the expired
            // icon are shown and the edit and revoke controls are hidden. The else branch resets
            // all three because the row may be reused.
            if("5".equals(bean.status)){
            	holder.overdue_layout.setVisibility(View.VISIBLE);
            	holder.update_layout.setVisibility(View.GONE);
            	holder.iv_yiguoqi.setVisibility(View.VISIBLE);
            	// Tapping delete opens a confirmation dialog anchored to the list's parent view.
            	holder.task_delete_btn.setOnClickListener(new OnClickListener()
            	{
            		public void onClick(View v)
            		{
            			CommonDialog dilog = new CommonDialog(context,"提示信息","确定删除您的过期求助单？","取消","确定",
            					false, new CommonDialog.CommonDialogClickListener(){
            				@Override
            				public void OnCommonDialogClickOk(){}
            				@Override
            				public void OnCommonDialogClickCancel()
            				{
            					// The delete request is sent from the cancel callback; the ok
            					// callback does nothing.
            					UserService.getHistoryMyDemandsDelete(bean.id);
            				}
            			});
            			dilog.showAtLocation(parent, Gravity.CENTER, 0, 0);
            		}
            	});
            	// Republishing an overdue task opens ForHelpAty with type "1" and the task's
            	// fields, the same extras as the edit button below.
            	holder.overdue_tv.setOnClickListener(new OnClickListener(){
            		public void onClick(View v)
            		{
            			Intent intent = new Intent();
            			intent.setClass(context, ForHelpAty.class);
            			intent.putExtra("type", "1");
            			intent.putExtra("sceneid", bean.sceneid);
            			intent.putExtra("id", bean.id);
            			intent.putExtra("longitude", bean.longitude);
            			intent.putExtra("latitude", bean.latitude);
            			intent.putExtra("username", "");
            			intent.putExtra("userphone", bean.demanderphone);
            			intent.putExtra("useraddress", bean.address);
            			intent.putExtra("reward", bean.reward);
            			intent.putExtra("deadline", bean.deadline);
            			intent.putExtra("remark", bean.description);
            			StringBuffer picid=new StringBuffer();
            			StringBuffer picUrls=new StringBuffer();
            			// Picture ids and paths are joined with commas and no trailing comma: ids
            			// 7 and 9 give "7,9". A null or empty list gives two empty strings.
            			if(bean.picList != null){
            				for(int i=0;i<bean.picList.size();i++){
            					if(i == bean.picList.size() - 1){
            						picid.append(bean.picList.get(i).id);
            						picUrls.append(bean.picList.get(i).path);
            					} else {
            						picid.append(bean.picList.get(i).id+",");
            						picUrls.append(bean.picList.get(i).path+",");
            					}
            				}
            			}
            			intent.putExtra("picIds", picid.toString());
            			intent.putExtra("picUrls", picUrls.toString());
            			context.startActivity(intent);
            		}
            	});
            } else {
            	holder.overdue_layout.setVisibility(View.GONE);
            	holder.update_layout.setVisibility(View.VISIBLE);
            	holder.iv_yiguoqi.setVisibility(View.INVISIBLE);
            	// Revoking uses the same confirmation pattern as delete; the revoke request is
            	// sent from the cancel callback.
            	holder.task_btn2.setOnClickListener(new OnClickListener()
            	{
            		public void onClick(View v)
            		{
            			CommonDialog dilog = new CommonDialog(context, "提示信息", "确定撤销您的求助单？", "取消", "确定",
            					false, new CommonDialog.CommonDialogClickListener()
            					{
            						@Override
            						public void OnCommonDialogClickOk()
            						{
            						}
            						
            						@Override
            						public void OnCommonDialogClickCancel()
            						{
            							UserService.getHistoryMyDemandsRevoke(bean.id);
            						}
            					});
            			dilog.showAtLocation(parent, Gravity.CENTER, 0, 0);
            		}
            	});
            	// Editing an open task sends the same extras as republishing, so ForHelpAty gets
            	// one format for both.
            	holder.task_btn1.setOnClickListener(new OnClickListener()
            	{
            		public void onClick(View v)
            		{
            			Intent intent = new Intent();
            			intent.setClass(context, ForHelpAty.class);
            			intent.putExtra("type", "1");
            			intent.putExtra("sceneid", bean.sceneid);
            			intent.putExtra("id", bean.id);
            			intent.putExtra("longitude", bean.longitude);
            			intent.putExtra("latitude", bean.latitude);
            			intent.putExtra("username", "");
            			intent.putExtra("userphone", bean.demanderphone);
            			intent.putExtra("useraddress", bean.address);
            			intent.putExtra("reward", bean.reward);
            			intent.putExtra("deadline", bean.deadline);
            			intent.putExtra("remark", bean.description);
            			StringBuffer picid=new StringBuffer();
            			StringBuffer picUrls=new StringBuffer();
            			if(bean.picList != null){
            				for(int i=0;i<bean.picList.size();i++){
            					if(i == bean.picList.size() - 1){
            						picid.append(bean.picList.get(i).id);
            						picUrls.append(bean.picList.get(i).path);
            					} else {
            						picid.append(bean.picList.get(i).id+",");
            						picUrls.append(bean.picList.get(i).path+",");
            					}
            				}
            			}
            			intent.putExtra("picIds", picid.toString());
            			intent.putExtra("picUrls", picUrls.toString());
            			context.startActivity(intent);
            		}
            	});
            }
        } else if(type == 1){
            // Type 1 shows the supplier's name and the supplier value in the number field, with a
            // call button.
            holder.supplierName.setText(bean.supplierName);
            holder.ableman_id_tv.setText(bean.supplier);
            holder.task_phone_btn.setOnClickListener(new OnClickListener(){
                public void onClick(View v)
                {
                    TwoLineDialog dilog = new TwoLineDialog(context,"是否要拨打电话","＋86  "+bean.supplierphone,"取消","确定",false,
                            new TwoLineDialog.CommonDialogClickListener(){
                            @Override
                            public void OnCommonDialogClickOk(){}

                            @Override
                            public void OnCommonDialogClickCancel()
                            {
                                // ACTION_CALL dials right away instead of opening the dialer,
                                // which needs the phone-call permission on the device.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+bean.supplierphone));
                                context.startActivity(intent);
                            }
                    });
                    dilog.showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
            });
            holder.task_btn1.setOnClickListener(new OnClickListener(){
                public void onClick(View v)
                {
                	// The task id is stored globally so that whatever screen handles the
                	// evaluation knows which task it is for.
                	GlobalVarible.currentCommentTaskId=bean.id;
                	// An empty cached list 0 means the options are not loaded, so a request for
                	// them is sent; otherwise the current activity's handler gets the message
                	// directly. The current activity must be an NRBBaseAty or the cast throws.
                	if(GlobalVarible.currentOriginevalute0List.size()==0){
                		UserService.getHistoryDemandsOriginevaluate("0");
                	}else{
                		((NRBBaseAty)AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE);
                	}
                }
            });
        } else if(type == 2){
        	// Type 2 shows the supplier's remark, or "无" when it is empty.
        	if(!StringUtils.isEmpty(bean.supplierremark)){
        		holder.task_des_remark_tv.setText(bean.supplierremark);
        	} else {
        		holder.task_des_remark_tv.setText("无");
        	}
        	holder.ableman_id_tv.setText(bean.supplier);
        	String content="";
        	// A suppliereval of "0" means no evaluation, giving "未评价" and "无" for the score; any
        	// other value is an id matched against currentOriginevalute1List.
        	if(!"0".equals(bean.suppliereval)){
        		boolean isHasEvaluateInfo=false;
        		for(int j=0;j<GlobalVarible.currentOriginevalute1List.size();j++){
        			// Ids are compared as strings, so an option with id 3 matches only a
        			// suppliereval of exactly "3". If list 1 has not been loaded, no row finds a
        			// match and each shows "未评价".
        			if(bean.suppliereval.equals(GlobalVarible.currentOriginevalute1List.get(j).id+"")){
        				isHasEvaluateInfo=true;
        				content=GlobalVarible.currentOriginevalute1List.get(j).content;
        				// The first two characters of the option text are dropped before display,
        				// so a 2-character text becomes empty and shorter texts are shown
        				// unchanged.
        				if(!StringUtils.isEmpty(content)&&content.length()>=2){
    						content=content.substring(2,content.length());
    					}	
        				holder.supplierremark.setText(content);
        				break;
        			}
        		}
        		if(!isHasEvaluateInfo){
        			holder.supplierremark.setText("未评价");
        		}
        		// Positive scores get a plus sign: 5 shows "+5", while 0 shows "0" and -2 shows
        		// "-2".
        		if(bean.supplierscore>0){
        			holder.reward.setText("+"+bean.supplierscore);
        		}else{
        			holder.reward.setText(bean.supplierscore+ "");
        		}
        	}else{
        		holder.supplierremark.setText("未评价");
        		holder.reward.setText("无");
        	}
        	// Once the demander has evaluated, the button becomes "追加评价" only while no follow-up
        	// evaluation exists, and it is hidden after one is added. Visibility is set on every
        	// path because the row may be reused.
        	if(!"0".equals(bean.demandereval)){
        		// The follow-up uses option list 2 and its own handler message, separate from the
        		// first evaluation's list 0.
        		if(bean.appendEvaluation==null){
        			holder.task_btn1.setVisibility(View.VISIBLE);
            		holder.task_btn1.setText("追加评价");
            		 holder.task_btn1.setOnClickListener(new OnClickListener()
                     {
                         public void onClick(View v)
                         {
                         	GlobalVarible.currentCommentTaskId=bean.id;
                         	 if (GlobalVarible.currentOriginevalute2List.size() == 0)
                         	 {
                         	 UserService.getHistoryDemandsOriginevaluate("2");
                         	 }
                         	 else
                         	 {
                         	 ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE2);
                         	 }
                         }
                     });
        		}else{
        			holder.task_btn1.setVisibility(View.GONE);
        		}
               
        	}else{
        		// With no demander evaluation yet, the same button is labeled "评价" and starts the
        		// first evaluation from list 0.
        		holder.task_btn1.setVisibility(View.VISIBLE);
        		holder.task_btn1.setText("评价");
               
                holder.task_btn1.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {
                    	GlobalVarible.currentCommentTaskId=bean.id;
                    	if(GlobalVarible.currentOriginevalute0List.size()==0){
                    		UserService.getHistoryDemandsOriginevaluate("0");
                    	}else{
                    		((NRBBaseAty)AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE);
                    	}
                    }
                });
                
        	}
        } else if(type == 3){
            // Same seconds trimming as type 0. split drops trailing empty strings, so a value
            // ending in a colon such as "18:30:" has two parts and is shown unchanged.
            if(!StringUtils.isEmpty(bean.deadline)  && bean.deadline.split(":").length == 3){
                holder.deadline.setText(bean.deadline.substring(0, bean.deadline.length() - 3));
            } else {
                holder.deadline.setText(bean.deadline);
            }
            ImageSpan imageSpan = new ImageSpan(context, R.drawable.location);
            SpannableString spanStr = new SpannableString(bean.address + "   ");
            spanStr.setSpan(imageSpan, spanStr.length() - 1, spanStr.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.address.setText(spanStr);
            holder.address.setOnClickListener(new OnClickListener(){
                public void onClick(View v)
                {
                    if(!StringUtils.isEmpty(bean.latitude) && !StringUtils.isEmpty(bean.longitude)){
                        Intent intent = new Intent(context, ShowAddressMapAty.class);
                        intent.putExtra("latitude", Double.parseDouble(bean.latitude));
                        intent.putExtra("longtitude", Double.parseDouble(bean.longitude));
                        // The map shows the demander's picture here, since this row lists a task
                        // from the demander's side.
                        intent.putExtra("image", bean.demanderuserimage);
                        context.startActivity(intent);
                    }
                }
            });
            // Type 3 shows the demander's name, a call button for the demander's phone and an
            // evaluate button.
            holder.demanderName.setText(bean.demander);
            holder.task_phone_btn.setOnClickListener(new OnClickListener(){
                public void onClick(View v)
                {
                	TwoLineDialog dilog = new TwoLineDialog(context,"是否要拨打电话","＋86  "+bean.demanderphone,"取消","确定",false,
                                    new TwoLineDialog.CommonDialogClickListener()
                                    {
                                        @Override
                                        public void OnCommonDialogClickOk()
                                        {
                                        }

                                        @Override
                                        public void OnCommonDialogClickCancel()
                                        {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+bean.demanderphone));
                                            context.startActivity(intent);
                                        }
                                    });
                            dilog.showAtLocation(parent, Gravity.CENTER, 0, 0);
                }
            });
            // Evaluating the demander uses option list 1 and the ORIGINEVALUATE1 message, with the
            // same load-or-message rule as the other evaluate buttons.
            holder.task_btn3.setOnClickListener(new OnClickListener(){
            	//评价该用户
                public void onClick(View v)
                {
                	GlobalVarible.currentCommentTaskId=bean.id;
                	if(GlobalVarible.currentOriginevalute1List.size()==0){
                		UserService.getHistoryDemandsOriginevaluate("1");
                	}else{
                		((NRBBaseAty)AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE1);
                	}
                }
            });
        } else if(type == 4){
        	// Type 4 shows the demander in the id field and lays out up to two evaluations: the
        	// first from list 0, an optional follow-up from list 2.
        	holder.ableman_id_tv.setText(bean.demander);
        	String content="";
        	// The first evaluation's text and remark fall back to "未评价" and "无", and the score
        	// shows "无" when demandereval is "0".
        	if(!"0".equals(bean.demandereval)){
        		boolean isHasEvaluateInfo=false;
        		for(int j=0;j<GlobalVarible.currentOriginevalute0List.size();j++){
        			if(bean.demandereval.equals(GlobalVarible.currentOriginevalute0List.get(j).id+"")){
        				isHasEvaluateInfo=true;
        				content=GlobalVarible.currentOriginevalute0List.get(j).content;
        				if(!StringUtils.isEmpty(content)&&content.length()>=2){
    						content=content.substring(2,content.length());
    					}	
        				holder.first_remark_tv.setText(content);
        				break;
        			}
        		}
        		if(!isHasEvaluateInfo){
        			holder.first_remark_tv.setText("未评价");
        		}
        		if(!StringUtils.isEmpty(bean.demanderremark)){
        			holder.first_comment_tv.setText(bean.demanderremark);
        		}else{
        			holder.first_comment_tv.setText("无");
        		}
        		// The follow-up score row is hidden here and shown again below only when a
        		// follow-up exists.
        		holder.task_pay_layout1.setVisibility(View.GONE);
        		if(bean.demanderscore>0){
        			holder.reward.setText("+"+bean.demanderscore);
        		}else{
        			holder.reward.setText(bean.demanderscore+"");
        		}
        		
        	}else{
        		holder.first_remark_tv.setText("未评价");
            	holder.first_comment_tv.setText("无");
            	holder.reward.setText("无");
        	}
        	// The follow-up block sets the second text rows and the second score, and both score
        	// texts are set again from demanderscore.
        	if(bean.appendEvaluation!=null){
        		boolean isHasEvaluateInfo=false;
        		for(int j=0;j<GlobalVarible.currentOriginevalute2List.size();j++){
        			// Only a follow-up whose eval id is found in list 2 shows the second rows;
        			// without a match they stay hidden but the follow-up score is still shown.
        			if(bean.appendEvaluation.eval.equals(GlobalVarible.currentOriginevalute2List.get(j).id+"")){
        				isHasEvaluateInfo=true;
        				content=GlobalVarible.currentOriginevalute2List.get(j).content;
        				if(!StringUtils.isEmpty(content)&&content.length()>=2){
    						content=content.substring(2,content.length());
    					}	
        				// Both second rows are made visible inside the match, because a reused row
        				// may have hidden them.
        				holder.second_remark_layout.setVisibility(View.VISIBLE);
    	    			holder.second_comment_layout.setVisibility(View.VISIBLE);
        				holder.second_remark_tv.setText(content);
        				if(!StringUtils.isEmpty(bean.appendEvaluation.remark)){
        					holder.second_comment_tv.setText(bean.appendEvaluation.remark);
                    	}else{
                    		holder.second_comment_tv.setText("无");
                    	}
        				break;
        			}
        		}
        		if(!isHasEvaluateInfo){
        			holder.second_remark_layout.setVisibility(View.GONE);
        			holder.second_comment_layout.setVisibility(View.GONE);
        		}
        		
        		if(bean.demanderscore>0){
        			holder.reward.setText("+"+bean.demanderscore);
        		}else{
        			holder.reward.setText(bean.demanderscore+"");
        		}
        		// The follow-up score row is shown whenever appendEvaluation exists, matched or
        		// not.
        		holder.task_pay_layout1.setVisibility(View.VISIBLE);
        		// The follow-up score is a string parsed as an int, so a non-integer value throws;
        		// "3" shows "+3" and "0" shows "0".
        		if(Integer.parseInt(bean.appendEvaluation.score)>0){
        			holder.task_pay_content1.setText("+"+bean.appendEvaluation.score);
        		}else{
        			holder.task_pay_content1.setText(bean.appendEvaluation.score+"");
        		}
        	}else{
        		holder.second_remark_layout.setVisibility(View.GONE);
    			holder.second_comment_layout.setVisibility(View.GONE);
    			holder.task_pay_layout1.setVisibility(View.GONE);
        	}
        	
        	// The evaluate-supplier button shows only while suppliereval is "0", and the
        	// ORIGINEVALUATE1 flow opens with list 1.
        	if(!"0".equals(bean.suppliereval)){
        		for(int j=0;j<GlobalVarible.currentOriginevalute1List.size();j++){
        			if(bean.suppliereval.equals(GlobalVarible.currentOriginevalute1List.get(j).id+"")){
        				content=GlobalVarible.currentOriginevalute1List.get(j).content;
        				if(!StringUtils.isEmpty(content)&&content.length()>=2){
    						content=content.substring(2,content.length());
    					}	
        				break;
        			}
        		}
        		holder.task_btn3.setVisibility(View.GONE);
        	}else{
        		holder.task_btn3.setVisibility(View.VISIBLE);
        		holder.task_btn3.setOnClickListener(new OnClickListener(){
                    public void onClick(View v)
                    {
                    	GlobalVarible.currentCommentTaskId=bean.id;
                    	if(GlobalVarible.currentOriginevalute1List.size()==0){
                    		UserService.getHistoryDemandsOriginevaluate("1");
                    	}else{
                    		((NRBBaseAty)AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_HISTORY_DEMAND_ORIGINEVALUATE1);
                    	}
                    }
                });
        	}
        }
        // The returned view is the reused or new row, now bound to the task at this position.
        return convertView;
    }
    
    /**
     * Holds the looked-up views of one row. The layout chosen by type fills only a subset of these
     * fields, and code reading a field must run under the same type as the inflation that filled
     * it.
     */
    public class ClassHolder
    {
    	TextView supplierphone;
        TextView description;
        TextView ableman_id_tv;
        TextView supplierName,address,deadline,demanderName,demanderphone,demanderremark,reward;
        TextView first_comment_tv,first_remark_tv,second_comment_tv,second_remark_tv,supplierremark,task_des_remark_tv;
        TextView taskno;
        TextView sceneName;
        TextView task_pay_content1;
        TextView task_btn1,task_btn2,task_btn3,task_delete_btn,overdue_tv;
        LinearLayout overdue_layout,update_layout;
        ImageView task_phone_btn,iv_yiguoqi;
        LinearLayout task_pay_layout,task_pay_layout1,second_remark_layout,second_comment_layout;
    }
}
