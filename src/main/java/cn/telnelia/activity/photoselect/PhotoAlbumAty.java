/*
 * Shows image buckets obtained from AlbumHelper in a grid so the user can pick an album.
 * initcontentList loads the bucket list into the static contentList, and initData runs it before
 * giving the grid a new FolderAdapter. The static mPhotoAlbumAty lets the photo selection screen
 * close this one.
 */
package cn.telnelia.activity.photoselect;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnelia.NRBApplication;
import cn.telnelia.R;
import cn.telnelia.activity.NRBBaseAty;

import java.util.List;

import org.kjframe.ui.BindView;
import org.kjframe.ui.FrameActivity;

/**
 * 相册列表界面
 */
public class PhotoAlbumAty extends NRBBaseAty {

	@BindView(id = R.id.title_name)
	public TextView textViewTitle;

	@BindView(id = R.id.fileGridView)
	public GridView gridView;

	private FolderAdapter folderAdapter;

	@BindView(id = R.id.title_left, click = true)
	private LinearLayout title_left;

	// 当前界面实例，供选图界面关闭
	public static PhotoAlbumAty mPhotoAlbumAty;

	public static AlbumHelper helper;

	public static List<ImageBucket> contentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setActivityActionMode(FrameActivity.ActionBarMode.CUSTOMTITILE);
		setTitileResId(R.layout.view_title_base);
		setRootViewResId(R.layout.photo_aty_album);
		this.setmBottomNavigation(FrameActivity.BottomNavigation.NOBOTTOMSCROLL);
		// This static reference lets PhotoAlbumSelectAty close the album list once a selection is
		// confirmed. onDestroy clears it.
		mPhotoAlbumAty = this;
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here, so an older instance's teardown cannot wipe a
		// newer instance's reference.
		if (mPhotoAlbumAty == this) {
			mPhotoAlbumAty = null;
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.title_left:
			this.onBackPressed();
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
		// Only a request to the VM to collect garbage; it may be ignored.
		System.gc();
		initcontentList();
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);

	}

	@Override
	public void initWidget() {
		super.initWidget();
		textViewTitle.setText("选择相册");
		title_left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Being static, it can reload contentList without an instance of this screen; the helper is
	 * initialised with the application context.
	 */
	public static void initcontentList(){
		helper = AlbumHelper.getHelper();
		helper.init(NRBApplication.mApplication);
		contentList = helper.getImagesBucketList(false);
	}
}
