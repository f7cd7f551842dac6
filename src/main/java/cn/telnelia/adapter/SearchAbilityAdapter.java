/*
 * Shows ability search results as rows with the ability name and a certification badge whose style
 * and text follow requirecertification. getView reuses each row's view holder. On every bind it
 * hides the add icon and restyles the badge.
 */
package cn.telnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.response.QueryProfessionsBean;

import java.util.List;

public class SearchAbilityAdapter extends BaseAdapter{
	private Context context;
	private List<QueryProfessionsBean.AbilityItem> showData;
	public SearchAbilityAdapter(Context context,
			List<QueryProfessionsBean.AbilityItem> data) {
		this.context = context;
		this.showData = data;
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
	public View getView(int position, View view, ViewGroup parent) {
		ClassHolder holder;
		if (view==null) {
			// Inflates from the activity returned by NRBApplication.getCurrentNRBActivity(), while
			// colours are still read through the constructor's context.
			view=LayoutInflater.from(NRBApplication.getCurrentNRBActivity()).inflate(R.layout.view_item_addability, null);
			holder=new ClassHolder();
			holder.tv_abilitytitle=(TextView) view.findViewById(R.id.tv_abilityt_itle);
			// The casts fix the view kinds: iv_abilityt_icon is a TextView used as a badge, and
			// tv_add is an ImageView.
			holder.iv_abilityt_icon=(TextView) view.findViewById(R.id.iv_abilityt_icon);
			holder.tv_add=(ImageView) view.findViewById(R.id.tv_add);
			view.setTag(holder);
		}else {
			holder=(ClassHolder) view.getTag();
		}
		QueryProfessionsBean.AbilityItem mInfo = showData.get(position);
		holder.tv_abilitytitle.setText(mInfo.name);
		// The add icon is hidden on every bind, so it stays hidden even on recycled rows.
		holder.tv_add.setVisibility(View.GONE);
		// Value 0 gives a gray badge and 1 gives a blue badge with the layout colour. Any other
		// value, such as 2 or -1, falls to the third branch: a gray badge with its own text.
		// Background, colour and text are all set in each branch, so a recycled row keeps nothing
		// from its previous item.
		if(mInfo.requirecertification==0){
			holder.iv_abilityt_icon.setBackgroundResource(R.drawable.new_gray_shape);
			holder.iv_abilityt_icon.setTextColor(context.getResources().getColor(R.color.ability_text_color));
			holder.iv_abilityt_icon.setText("不需要资质证明");
		}else if (mInfo.requirecertification==1) {
			holder.iv_abilityt_icon.setBackgroundResource(R.drawable.new_blue_shape);
			holder.iv_abilityt_icon.setTextColor(context.getResources().getColor(R.color.layout_color));
			holder.iv_abilityt_icon.setText("需要资质证明");
		}else{
			holder.iv_abilityt_icon.setBackgroundResource(R.drawable.new_gray_shape);
			holder.iv_abilityt_icon.setTextColor(context.getResources().getColor(R.color.ability_text_color));
			holder.iv_abilityt_icon.setText("提交证明可选");
		}
		return view;
	}

	public class ClassHolder{
		TextView tv_abilitytitle;
		TextView iv_abilityt_icon;
		ImageView tv_add;
	}
}
