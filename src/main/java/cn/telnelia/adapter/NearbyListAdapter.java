/*
 * Feeds a nearby-life list in which row 0 is a header showing the signed-in user's avatar, and
 * each later row renders one NearLifeInfo post from the supplied list, shifted by one. A post row
 * fills a picture grid through LifeImageGridAdapter and a comment list through CommentListAdapter,
 * builds a relative age label and a distance label, and sends taps back to the owning
 * NearByLifeAty to place calls or open the comment input. The image loader, the user profile and
 * the type-icon map are all read from GlobalVarible.
 */
package cn.telnelia.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.R;
import cn.telnelia.activity.NearByLifeAty;
import cn.telnelia.bean.ResponseNearLifeBean.NearLifeInfo;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.util.DateTimeUtil;
import cn.telnelia.view.MyGridView;
import cn.telnelia.view.MyListView;
import cn.telnelia.view.ShowBigImgDialog;
import cn.telnelia.view.TwoLineDialog;

import com.com.generalfw.lib.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.kjframe.utils.StringUtils;

public class NearbyListAdapter extends BaseAdapter {
	/**
	 * Kept as the concrete activity type because row listeners call its call and showCommentLayout
	 * methods.
	 */
	private NearByLifeAty context;
	private List<NearLifeInfo> showData;
	public int type;
	private LifeImageGridAdapter adapter;
	private CommentListAdapter comAdapter;

	public NearbyListAdapter(NearByLifeAty context, List<NearLifeInfo> data) {
		this.context = context;
		this.showData = data;
	}

	@Override
	public int getCount() {
		// One extra slot for the header row, so an empty list still gives a count of 1 and shows
		// the header alone.
		return showData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The header has no data item, so position 0 returns null and position n maps to showData
		// index n-1.
		return position == 0 ? null : showData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view;
		if (position == 0) {
			TopClassHolder topHolder = new TopClassHolder();
			view = LayoutInflater.from(context).inflate(R.layout.life_top_item, null);
			topHolder.imageview_topuserhead = (com.com.generalfw.lib.CircleImageView) view
					.findViewById(R.id.imageview_topuserhead);
			view.setTag(topHolder);
			// The avatar is loaded only when the profile has a non-empty image url; otherwise the
			// layout's own image stays.
			if (!StringUtils.isEmpty(GlobalVarible.UserInfo.imgUrl)) {
				GlobalVarible.kjb.display(topHolder.imageview_topuserhead,
						GlobalVarible.UserInfo.imgUrl);
			}

		} else {
			final ClassHolder holder = new ClassHolder();
			view = LayoutInflater.from(context).inflate(R.layout.life_item, null);
			holder.imageview_userhead = (com.com.generalfw.lib.CircleImageView) view
					.findViewById(R.id.imageview_userhead);
			holder.life_type_iv = (ImageView) view.findViewById(R.id.life_type_iv);
			holder.life_title_tv = (TextView) view.findViewById(R.id.life_title_tv);
			holder.life_content_tv = (TextView) view.findViewById(R.id.life_content_tv);
			holder.pic_gv = (MyGridView) view.findViewById(R.id.pic_gv);
			holder.location_tv = (TextView) view.findViewById(R.id.location_tv);
			holder.phone_iv = (ImageView) view.findViewById(R.id.phone_iv);
			holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
			holder.comment_layout = (LinearLayout) view.findViewById(R.id.comment_layout);
			holder.comment_lv_layout = (LinearLayout) view.findViewById(R.id.comment_lv_layout);
			holder.comment_lv = (MyListView) view.findViewById(R.id.comment_lv);
			view.setTag(holder);
			// Offset by one for the header: position 3 reads showData.get(2).
			final NearLifeInfo bean = showData.get(position - 1);
			GlobalVarible.kjb.display(holder.imageview_userhead, bean.demanderimage);
			// The type icon is looked up by the post's type and set only when the map holds an
			// entry for it.
			if (GlobalVarible.lifeTypeIconMap.get(bean.type) != null) {
				GlobalVarible.kjb.display(holder.life_type_iv,
						GlobalVarible.lifeTypeIconMap.get(bean.type));
			}
			holder.life_title_tv.setText(bean.title);
			holder.life_content_tv.setText(bean.description);
			// A new grid adapter is built for each row; the adapter field only keeps the one built
			// last.
			adapter = new LifeImageGridAdapter(context);
			adapter.setDate(bean.picturelist);
			holder.pic_gv.setAdapter(adapter);
			holder.pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> gridView, View itemView, int picPosition, long id) {
					// Opens the tapped picture, picked from picturelist by its grid index, in a
					// dialog centred over the list.
					final ShowBigImgDialog dialog = new ShowBigImgDialog(context,
							bean.picturelist.get(picPosition));
					dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
			});

			long createTime = 0;
			try {
				// If parsing throws, the message is reported through MobclickAgent and createTime
				// stays 0.
				createTime = DateTimeUtil.getFormatDateTime(bean.createtime).getTime();
			} catch (Exception e) {
				MobclickAgent.reportError(context, e.getMessage());
			}
			// Only past timestamps get a label; a createtime equal to or later than now, or one that
			// cannot be parsed, leaves the text empty.
			if (createTime > 0 && System.currentTimeMillis() - createTime > 0) {
				// Whole units, largest first: an age of 90,000,000 ms gives 1 day (1天前); 7,200,000
				// ms gives 0 days, so 2 hours (2小时前); anything under 60,000 ms falls through to
				// 刚刚.
				long age = System.currentTimeMillis() - createTime;
				if ((age / 86400000) > 0) {
					holder.time_tv.setText((age / 86400000) + "天前");
				} else if ((age / 3600000) > 0) {
					holder.time_tv.setText((age / 3600000) + "小时前");
				} else if ((age / 60000) > 0) {
					holder.time_tv.setText((age / 60000) + "分钟前");
				} else {
					holder.time_tv.setText("刚刚");
				}
			} else {
				holder.time_tv.setText("");
			}

			// The distance is divided by 1000 and rounded to one decimal: 1234 becomes
			// round(12.34) = 12, then 1.2, shown as kilometres.
			holder.location_tv.setText(bean.address + "(距离我"
					+ (Math.round(bean.demanderdistance / 1000f * 10) / 10f) + "公里)");
			// The call icon is hidden when the post's phone equals the user's registered phone,
			// and shown otherwise.
			if (bean.demanderphone.equals(GlobalVarible.UserInfo.regphone)) {
				holder.phone_iv.setVisibility(View.GONE);
			} else {
				holder.phone_iv.setVisibility(View.VISIBLE);
			}
			holder.phone_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dial is placed from the cancel callback; the ok callback does nothing.
					final TwoLineDialog dialog = new TwoLineDialog(context, "是否要拨打电话", "＋86  "
							+ bean.demanderphone, "取消", "确定", false,
							new TwoLineDialog.CommonDialogClickListener() {

								@Override
								public void OnCommonDialogClickOk() {

								}

								@Override
								public void OnCommonDialogClickCancel() {
									context.call(bean.demanderphone);
								}
							});
					dialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
				}
			});
			holder.comment_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the list position, which counts the header row, together with the
					// post id.
					context.showCommentLayout(position, bean.id);
				}
			});

			// With no comments the whole comment block is removed from the layout; otherwise it
			// gets a new CommentListAdapter and is shown.
			if (bean.commentlist.size() == 0) {
				holder.comment_lv_layout.setVisibility(View.GONE);
			} else {
				comAdapter = new CommentListAdapter(context, bean.commentlist);
				holder.comment_lv.setAdapter(comAdapter);
				holder.comment_lv_layout.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	/**
	 * Set as the header's tag but never read back, since getView always inflates.
	 */
	public class TopClassHolder {
		com.com.generalfw.lib.CircleImageView imageview_topuserhead;
	}

	public class ClassHolder {
		com.com.generalfw.lib.CircleImageView imageview_userhead;
		MyGridView pic_gv;
		ImageView life_type_iv;
		TextView life_title_tv;
		TextView life_content_tv;
		TextView location_tv;
		ImageView phone_iv;
		TextView time_tv;
		MyListView comment_lv;
		LinearLayout comment_layout;
		LinearLayout comment_lv_layout;
	}

}
