/*
 * Collects one rating choice and optional text about a task and sends them as a
 * DemandsEvaluateRequestBean. The int extra "evaltype" drives the screen: it picks which shared
 * option list from GlobalVarible supplies the choices, sets the title and description, decides
 * whether four or two choices show, and sets isappend on the request. Tapping a choice stores that
 * option's id in currentValue, and a text watcher caps the comment at a weighted length of 200.
 * The OK button submits with GlobalVarible.currentCommentTaskId and then leaves the screen.
 */
package cn.telnelia.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseDemandsOriginevaluateBean;
import cn.telnelia.bean.request.DemandsEvaluateRequestBean;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.nrbservices.UserService;

import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class CommentAty extends NRBBaseAty
{
	
	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;
	@BindView(id = R.id.title_name)
	public TextView title_name;
	
	@BindView(id = R.id.comment_description_tv)
	public TextView comment_description_tv;
	@BindView(id = R.id.comment_value_a_tv)
	public TextView comment_value_a_tv;
	@BindView(id = R.id.select_a_cb, click = true)
	public ImageView select_a_cb;
	@BindView(id = R.id.comment_value_b_tv)
	public TextView comment_value_b_tv;
	@BindView(id = R.id.select_b_cb, click = true)
	public ImageView select_b_cb;
	@BindView(id = R.id.comment_value_c_layout)
	public RelativeLayout comment_value_c_layout;
	@BindView(id = R.id.comment_value_c_tv)
	public TextView comment_value_c_tv;
	@BindView(id = R.id.select_c_cb, click = true)
	public ImageView select_c_cb;
	@BindView(id = R.id.comment_value_c_line)
	public ImageView comment_value_c_line;
	@BindView(id = R.id.comment_value_d_layout)
	public RelativeLayout comment_value_d_layout;
	@BindView(id = R.id.comment_value_d_tv)
	public TextView comment_value_d_tv;
	@BindView(id = R.id.select_d_cb, click = true)
	public ImageView select_d_cb;
	@BindView(id = R.id.comment_value_d_line)
	public ImageView comment_value_d_line;
	
	@BindView(id = R.id.counter_tv)
	public TextView counter_tv;
	@BindView(id = R.id.common_content_et)
	public EditText common_content_et;
	
	@BindView(id = R.id.common_btn_ok, click = true)
	public TextView common_btn_ok;
	
	/**
	 * 0 and 1 are the rating modes and 2 is the append mode. Any other value is handled like 2,
	 * except that no title or description text is set.
	 */
	private int evaltype;
	/**
	 * Id of the chosen option; it stays 0 and is sent as 0 if no option is tapped.
	 */
	private int currentValue = 0;
	
	private List<ResponseDemandsOriginevaluateBean.DemandsOriginevaluateInfo> currentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setRootViewResId(R.layout.comment_for_nengren);
		setmBottomNavigation(FrameActivity.BottomNavigation.ALL);
		setTitileResId(R.layout.view_title_base);
		setIsSwip(false);
		// Read before super.onCreate so the value is already set for any setup that runs from that
		// call.
		evaltype = this.getIntent().getIntExtra("evaltype", 0);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initWidget()
	{
		super.initWidget();

		title_left.setVisibility(View.VISIBLE);
		// Every value other than 0 and 1 uses the third list.
		if(evaltype == 0) 
		{
			currentList = GlobalVarible.currentOriginevalute0List;
		}else if(evaltype == 1){
			currentList = GlobalVarible.currentOriginevalute1List;
		}else{
			currentList = GlobalVarible.currentOriginevalute2List;
		}
		initCommentInfo();
		initTextWatcher();
	}
	
	private void initCommentInfo() 
	{
		
		if(evaltype == 0) 
		{
			this.title_name.setText("评价能人");
			this.comment_description_tv.setText("为促进能人改进服务水平，以便能人们为您提供越来越好的服务，请您对能人的服务进行评价！");
		}else if(evaltype == 1){
			this.title_name.setText("评价求助者");
			this.comment_description_tv.setText("为促进求助者信用提升，提升您们获取酬金的保障水平！请进行客观评价！");
		}else if(evaltype == 2){
			this.title_name.setText("追加评论");
			this.comment_description_tv.setVisibility(View.GONE);
		}
		title_name.getPaint().setFakeBoldText(true);
		
		// Rating modes need at least four entries in currentList and other modes at least two; a
		// shorter list makes get throw IndexOutOfBoundsException.
		if(evaltype == 0 || evaltype == 1)
		{
			comment_value_a_tv.setText(this.currentList.get(0).content);
			comment_value_b_tv.setText(this.currentList.get(1).content);
			comment_value_c_tv.setText(this.currentList.get(2).content);
			comment_value_d_tv.setText(this.currentList.get(3).content);
		}else{
			comment_value_a_tv.setText(this.currentList.get(0).content);
			comment_value_b_tv.setText(this.currentList.get(1).content);
			comment_value_c_line.setVisibility(View.GONE);
			comment_value_d_line.setVisibility(View.GONE);
			comment_value_c_layout.setVisibility(View.GONE);
			comment_value_d_layout.setVisibility(View.GONE);
		}
	}
	
	private void initTextWatcher()
	{
		TextWatcher mTextWatcher = new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() > 0)
				{
					int pos = s.length() - 1;
					// 算汉字个数
					int weightedLength = 0;
					// Weight rule: each character from space through 'z' in char order counts 1,
					// and any other character counts 2. For "ab中" the total is 1 + 1 + 2 = 4, so
					// the counter reads "4/200".
					for (int i = 0; i < s.length(); i++)
					{
						char ch = s.charAt(i);
						if (ch >= ' ' && ch <= 'z')
						{
							weightedLength += 1;
						}
						else
						{
							weightedLength += 2;
						}
						// Once the running total passes 200, the last character of the text is
						// deleted. Editing s here fires this watcher again, and it recounts the
						// shortened text. The counter is written only while the total is at most
						// 200.
						if (weightedLength > 200)
						{
							s.delete(pos, pos + 1);
						}
						else
						{
							counter_tv.setText(weightedLength + "/200");
						}
					}
				}
				else
				{
					// Empty text resets the counter.
					counter_tv.setText("0/200");
				}
			}
		};
		common_content_et.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void widgetClick(View v)
	{
		super.widgetClick(v);
		switch (v.getId())
		{
		case R.id.title_left:
			onBackPressed();
			break;
		case R.id.common_btn_ok:
			// Sends whatever is selected and typed without any check. It then clears the shared
			// task id to an empty string and leaves without waiting for a reply.
			DemandsEvaluateRequestBean requestBean = new DemandsEvaluateRequestBean();
			requestBean.taskid = GlobalVarible.currentCommentTaskId;
			requestBean.value = this.currentValue;
			requestBean.content = common_content_et.getText().toString();
			// isappend is 0 for the rating modes and 1 for every other evaltype.
			if(this.evaltype == 0 || this.evaltype == 1)
			{
				requestBean.isappend = 0;
			}else{
				requestBean.isappend = 1;
			}
			UserService.getHistoryDemandsEvaluate(requestBean);
			GlobalVarible.currentCommentTaskId = "";
			onBackPressed();
			break;
		case R.id.select_a_cb:
			// Each choice stores its list entry's id and leaves only its own image selected.
			currentValue = this.currentList.get(0).id;
			select_a_cb.setSelected(true);
			select_b_cb.setSelected(false);
			select_c_cb.setSelected(false);
			select_d_cb.setSelected(false);
			break;
		case R.id.select_b_cb:
			currentValue = this.currentList.get(1).id;
			select_a_cb.setSelected(false);
			select_b_cb.setSelected(true);
			select_c_cb.setSelected(false);
			select_d_cb.setSelected(false);
			break;
		case R.id.select_c_cb:
			currentValue = this.currentList.get(2).id;
			select_a_cb.setSelected(false);
			select_b_cb.setSelected(false);
			select_c_cb.setSelected(true);
			select_d_cb.setSelected(false);
			break;
		case R.id.select_d_cb:
			currentValue = this.currentList.get(3).id;
			select_a_cb.setSelected(false);
			select_b_cb.setSelected(false);
			select_c_cb.setSelected(false);
			select_d_cb.setSelected(true);
			break;
		default:
			break;
		}
	}
}
