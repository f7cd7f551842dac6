/*
 * Renders one ability per row with its title, an add marker, and a badge that says whether
 * certification is required. Every row is a direct binding from the AbilityItem fields. The holder
 * is cached in the row's tag so that recycled views skip the findViewById lookups.
 */
package cn.telnelia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.bean.response.QueryProfessionsBean.AbilityItem;

import java.util.ArrayList;

public class NewAbilityItemAdapter extends BaseAdapter
{
private Context context;
private ArrayList<AbilityItem> showData;

public NewAbilityItemAdapter(Context context, ArrayList<AbilityItem> data)
{
this.context = context;
showData = data;
}

@Override
public int getCount()
{
return showData.size();
}

@Override
public Object getItem(int position)
{
return showData.get(position);
}

@Override
public long getItemId(int position)
{
return position;
}

@SuppressLint("ResourceAsColor")
@Override
public View getView(int position, View view, ViewGroup parent)
{
ClassHolder holder;
if (view == null)
{
// Inflated from the current NRBApplication activity, while colours are read through the stored
// context.
view = LayoutInflater.from(NRBApplication.getCurrentNRBActivity()).inflate(
R.layout.view_item_addability, null);
holder = new ClassHolder();
holder.tv_abilitytitle = (TextView) view
.findViewById(R.id.tv_abilityt_itle);
holder.iv_abilityt_icon = (TextView) view
.findViewById(R.id.iv_abilityt_icon);
holder.tv_add = (ImageView) view
.findViewById(R.id.tv_add);
view.setTag(holder);
}
else
{
holder = (ClassHolder) view.getTag();
}

AbilityItem mInfo = showData.get(position);

holder.tv_abilitytitle.setText(mInfo.name);
// The add marker shows for abilities not yet added (hasAdded 0). An added ability hides it when it
// needs no certification or its status is 0, 1 or 2, and any other status shows it again: hasAdded
// 1, requirecertification 1, status 3 gives VISIBLE. INVISIBLE keeps the marker's space in the
// row.
if(mInfo.hasAdded == 0)
{
	holder.tv_add.setVisibility(View.VISIBLE);
}else if(mInfo.requirecertification == 0)
{
	holder.tv_add.setVisibility(View.INVISIBLE);
}else if(mInfo.status == 0)
{
	holder.tv_add.setVisibility(View.INVISIBLE);
	
}else if(mInfo.status == 1)
{
	holder.tv_add.setVisibility(View.INVISIBLE);
}else if(mInfo.status == 2)
{
	holder.tv_add.setVisibility(View.INVISIBLE);
}else
{
	holder.tv_add.setVisibility(View.VISIBLE);
}

//requirecertification
if(mInfo.requirecertification == 0)
{
	holder.iv_abilityt_icon.setBackgroundResource(R.drawable.new_gray_shape);
	holder.iv_abilityt_icon.setTextColor(context.getResources().getColor(R.color.ability_text_color));
	holder.iv_abilityt_icon.setText("不需要资质证明");
}else if(mInfo.requirecertification == 1)
{
	holder.iv_abilityt_icon.setBackgroundResource(R.drawable.new_blue_shape);
	holder.iv_abilityt_icon.setTextColor(context.getResources().getColor(R.color.layout_color));
	holder.iv_abilityt_icon.setText("需要资质证明");
}else
{
	holder.iv_abilityt_icon.setBackgroundResource(R.drawable.new_gray_shape);
	holder.iv_abilityt_icon.setTextColor(context.getResources().getColor(R.color.ability_text_color));
	holder.iv_abilityt_icon.setText("提交证明可选");
}
return view;
}

public class ClassHolder
{
TextView tv_abilitytitle;
ImageView tv_add;
TextView iv_abilityt_icon;
}

}
