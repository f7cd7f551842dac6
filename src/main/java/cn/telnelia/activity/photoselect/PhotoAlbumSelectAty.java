/*
 * Shows one album's images in a grid and lets the user pick them into the shared static list
 * Bimp.tempSelectBitmap, capped at Bimp.max. Bimp.currentFlag picks the mode: 3 allows a single
 * image and a plain confirm label, while the others show a count such as 完成(2/9) when max is 9. On
 * confirm, currentFlag decides whether the selection is copied into a calling screen's static list
 * or announced by broadcast. This screen is then closed, and the album list too if it is open. A
 * receiver refreshes the grid on either of two broadcast actions.
 */
package cn.telnelia.activity.photoselect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.telnelia.R;
import cn.telnelia.activity.ForHelpAty;
import cn.telnelia.activity.ForLifeAty;
import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.activity.UploadIdentificationAty;
import cn.telnelia.common.StaticVarible;

import java.util.ArrayList;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

public class PhotoAlbumSelectAty extends NRBBaseAty {

	public static int flag = 3;// 选择照片方式

	/**
	 * This class only reads it; whatever it holds when initWidget builds the adapter is what the
	 * grid shows.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();

	private AlbumGridViewAdapter gridImageAdapter;

	@BindView(id = R.id.showallphoto_progressbar)
	private ProgressBar progressBar;

	@BindView(id = R.id.showallphoto_myGrid)
	private GridView gridView;

	@BindView(id = R.id.title_left, click = true)
	public LinearLayout title_left;

	@BindView(id = R.id.title_name)
	public TextView title_name;// 标题

	@BindView(id = R.id.title_right, click = true)
	public LinearLayout title_right;

	@BindView(id = R.id.textview_title_right)
	public TextView textview_title_right;// 标题右边的文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setTitileResId(R.layout.view_title_forhelp);
		setRootViewResId(R.layout.aty_plugin_camera_show_all_photo);
		this.setmBottomNavigation(FrameActivity.BottomNavigation.NOBOTTOMSCROLL);
		// The same receiver is registered again in initWidget for "data.broadcast.action". It only
		// refreshes the grid and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(StaticVarible.INTENT_CHOOSE_PHOTO);
		registerReceiver(broadcastReceiver, filter);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			this.onBackPressed();
			break;
		case R.id.title_right:
			// Bimp.finishSaveImage runs first. For flags 0, 4 and 2 the target list is cleared and
			// refilled, so it mirrors the selection instead of accumulating. Flags 1 and 3 send an
			// INTENT_CHOOSE_PHOTO broadcast instead, which this screen's own receiver also
			// catches. Any other flag copies nothing.
			Bimp.finishSaveImage();

			if (Bimp.currentFlag == 0) {
				ForHelpAty.thisSelectBitmap.clear();
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					ForHelpAty.thisSelectBitmap.add(Bimp.tempSelectBitmap.get(i));
				}
			} else if (Bimp.currentFlag == 4) {
				ForLifeAty.thisSelectBitmap.clear();
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					ForLifeAty.thisSelectBitmap.add(Bimp.tempSelectBitmap.get(i));
				}
			} else if (Bimp.currentFlag == 1 || Bimp.currentFlag == 3) {
				Intent intent = new Intent(StaticVarible.INTENT_CHOOSE_PHOTO);
				intent.putExtra(StaticVarible.I_CPT_MSG, 0);
				intent.putExtra(StaticVarible.I_CPT_TYPE, StaticVarible.I_CPT_TYPE_IDCERTIFY);
				sendBroadcast(intent); // 发送广播
			} else if (Bimp.currentFlag == 2) {
				UploadIdentificationAty.thisSelectBitmap.clear();
				for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
					UploadIdentificationAty.thisSelectBitmap.add(Bimp.tempSelectBitmap.get(i));
				}
			}
			// The album list is closed as well, so the user lands back on the calling screen.
			this.onBackPressed();
			this.finish();
			if (PhotoAlbumAty.mPhotoAlbumAty != null)
				PhotoAlbumAty.mPhotoAlbumAty.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public void initWidget() {
		super.initWidget();
		Intent intent = this.getIntent();
		// The launching intent must carry a folderName extra; missing extras or a null name throw
		// here. Names longer than 8 characters keep their first 9 and gain '...': a 12-character
		// name shows 9 plus '...', and a 9-character one keeps all 9 and still gets '...'.
		String folderName = intent.getExtras().getString("folderName");

		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";

		}
		title_name.setText(folderName);
		// 注册一个广播
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);

		progressBar.setVisibility(View.GONE);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);

		if (Bimp.currentFlag == 3) {
			textview_title_right.setText("完成");
		} else {
			textview_title_right.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
		}

		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(final ToggleButton toggleButton, final int position, boolean isChecked,
					Button chooseBt) {
				// Checked before the toggle state: at the cap the toggle is forced off, a tap on
				// an already chosen image removes it, and a tap on a new one shows the limit
				// toast. With max 3 and 3 chosen, tapping a fourth image toasts, while tapping a
				// chosen one leaves 2. Returning here skips the confirm-button update below.
				if (Bimp.tempSelectBitmap.size() >= Bimp.max) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeOneData(dataList.get(position))) {
						toast("超出可选图片张数");
					}
					return;
				}
				if (isChecked) {

					// Mode 3 keeps one image: it is added only while the selection is empty,
					// otherwise the toggle is turned back off.
					if (Bimp.currentFlag == 3) {
						textview_title_right.setText("完成");
						if (Bimp.tempSelectBitmap.size() == 0) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap.add(dataList.get(position));
						} else {
							toggleButton.setChecked(false);
						}
					} else {
						chooseBt.setVisibility(View.VISIBLE);
						Bimp.tempSelectBitmap.add(dataList.get(position));
						textview_title_right.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
					}
				} else {
					// Removes the first equal entry, if any; an image not in the selection leaves
					// it unchanged.
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					chooseBt.setVisibility(View.GONE);
					if (Bimp.currentFlag == 3) {
						textview_title_right.setText("完成");
					} else {
						textview_title_right.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
					}
				}

				// Mode 3 always enables confirm; the other modes enable it, through isShowOkBt,
				// only when something is chosen.
				if (Bimp.currentFlag == 3) {
					title_right.setPressed(true);
					title_right.setClickable(true);
				} else {
					isShowOkBt();
				}
			}
		});

	}

	// 从已选图片中移除，成功返回true
	private boolean removeOneData(ImageItem imageItem) {
		// Returns false when the image was not chosen, which the caller turns into the limit
		// toast.
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			if (Bimp.currentFlag == 3) {
				textview_title_right.setText("完成");
			} else {
				textview_title_right.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
			}
			return true;
		}
		return false;
	}

	public void isShowOkBt() {
		// The label is the same in both branches; only the pressed and clickable state depends on
		// whether the selection is empty.
		if (Bimp.tempSelectBitmap.size() > 0) {
			textview_title_right.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
			title_right.setPressed(true);
			title_right.setClickable(true);
		} else {
			textview_title_right.setText("完成(" + Bimp.tempSelectBitmap.size() + "/" + Bimp.max + ")");
			title_right.setPressed(false);
			title_right.setClickable(false);
		}
	}

	// 收到广播时刷新图片列表
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// The receiver is a field initializer, so it already exists when onCreate registers it; it
		// only redraws gridImageAdapter, which initWidget sets.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 通知当前的数据。
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onRestart() {
		// The selection list is static, so the button state is recomputed on return. Mode 3 keeps
		// its plain label and enabled confirm.
		if (Bimp.currentFlag != 3) {
			isShowOkBt();
		}
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(broadcastReceiver);
	}

}
