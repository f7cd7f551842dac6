/*
 * Shows one summary row of bean total, spending and income from a single ALLBeansDeatilInfo, or an
 * empty list when that object is null.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.bean.ResponseAllBeansBean.ALLBeansDeatilInfo;

public class BeansAllListAdapter extends BaseAdapter{

	 private Context context;
	 private ALLBeansDeatilInfo data;
	  
	  public BeansAllListAdapter(Context context,ALLBeansDeatilInfo data){
	     this.context = context;
	     this.data = data;
	  }

	@Override
	public int getCount() {
		// One row when data is present and none when it is null, so getView never runs with null
		// data.
		return data!=null?1:0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the data object; with at most one row this is always 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ClassHolder ch;
		 if (null == convertView) {
			 ch = new ClassHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.beans_all_fragment, null);
			 ch.allBeans= (TextView) convertView.findViewById(R.id.textView2);
			 ch.outBeans=(TextView)convertView.findViewById(R.id.textView_all_out);
			 ch.inBeans=(TextView)convertView.findViewById(R.id.textView_all_in);
			 convertView.setTag(ch);
			}else{
				ch = (ClassHolder) convertView.getTag();
				}
			 // All three texts are set on every call, so a reused view is refreshed from the same
			 // data object.
			 ch.allBeans.setText(data.beantotal);
			 ch.outBeans.setText(data.beanexpend);
			 ch.inBeans.setText(data.beanincome);
		return convertView;
	}
	
	
	public class ClassHolder {
		TextView textView_buy;
		TextView textView_give;
		TextView outBeans;
		TextView allBeans;
		TextView inBeans;
		RelativeLayout layout;
	}

}
