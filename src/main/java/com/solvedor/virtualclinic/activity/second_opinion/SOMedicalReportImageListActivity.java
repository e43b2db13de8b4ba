/*
 * Shows a grid of local image paths for one medical report and returns the list to the caller when
 * the screen closes. The user can add images with the camera (request 10001) or the picker
 * (request 10002). Either source is sent on to SOMedicalReportUploadImageActivity (request 107),
 * and its "chose_paths" result is appended to the grid. Tapping a thumbnail opens
 * ImageViewerActivity (request 10003), whose "delete_name" result removes that path. Every change
 * to imagePaths is followed by notifyDataSetChanged and updateViewState. Save and Back both return
 * the list as "chose_paths" with result code 1.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.ImagePickerActivity;
import com.solvedor.virtualclinic.activity.ImageViewerActivity;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.apapter.ThumbnailAdapter;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast;

import java.io.File;
import java.util.ArrayList;

/**
 * 根据获取到的本地图片，展示图片列表
 */
public class SOMedicalReportImageListActivity extends BaseActivity implements
	View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView imageGrid = null;
	private TitleBar titleBar = null;
	private View emptyView = null;
	private View addPhotoView = null;
	private TextView guideButton = null;
	private View imageListContainer = null;
	/**
	 * Paths shown in the grid, passed to ThumbnailAdapter at creation. Filled from the
	 * "exist_images" extra or from saved state, grown by the upload result and shrunk by the
	 * viewer result.
	 */
	private ArrayList<String> imagePaths = null;
	private ThumbnailAdapter imageAdapter = null;
	private UserService userManager = null;

	/**
	 * 刷新显示状态
	 */
	private void updateViewState () {
		// A null or empty list shows the empty view and passes -1 as the last setButtons argument.
		// Any other list passes orange_btn_bg there. The title always comes from the "name" extra.
		if (imagePaths == null || imagePaths.size() <= 0) {
			imageListContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			titleBar.setButtons(getIntent().getStringExtra("name"), "", R.drawable.orange_switch_bg, "", -1);
		} else {
			emptyView.setVisibility(View.GONE);
			imageListContainer.setVisibility(View.VISIBLE);
			titleBar.setButtons(getIntent().getStringExtra("name"), "", R.drawable.orange_switch_bg, "", R.drawable.orange_btn_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId ()) {
			case R.id.follow_the_guide: {
				Intent intent = new Intent(this, SOTakePhotoGuideActivity.class);
				startActivity(intent);
				break;
			}
			default: {
				// Every other clicked view, such as the add-photo view, lands here.
				// showNormalDialog(10003) runs here only when requestPermissions returns true;
				// gotRequestPermissionsResult also opens it after a grant.
				if (requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					showNormalDialog(10003);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 根据上次是否显示出使用向导页面的状态，记录是否需要显示
	 */
	private void showGuideOnFirstRun () {
		// The once-only flag is keyed by the username stored in the users file and defaults to
		// true. It is written false and committed before the guide starts, so the guide opens only
		// on the first visit for that username.
		SharedPreferences fileStore = getSharedPreferences(getResources().getString(R.string.users_file), MODE_PRIVATE);
		SharedPreferences.Editor editor = null;
		String username = fileStore.getString("username", "");

		if (fileStore.getBoolean(username, true)) {
			editor = fileStore.edit ();
			editor.putBoolean(username, false);
			editor.commit ();

			Intent guideIntent = new Intent(this, SOTakePhotoGuideActivity.class);
			startActivity(guideIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate (savedInstanceState);
		this.getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView (R.layout.activity_second_opinion_medical_report_image_list);

		emptyView = findViewById (R.id.empty_view);
		addPhotoView = findViewById (R.id.add_photo);
		// 点击图标，拍照或上传
		((TextView) addPhotoView.findViewById (R.id.upload_text)).setText (getString (R.string.photo_chose_source_alert));
		addPhotoView.setOnClickListener(this);

		// 拍照指南
		guideButton = (TextView) findViewById (R.id.follow_the_guide);
		guideButton.setOnClickListener (this);
		imageListContainer = findViewById (R.id.image_grid_container);
		imageGrid = (GridView) this.findViewById (R.id.image_grid);

		titleBar = (TitleBar) findViewById (R.id.title_bar);
		// Title bar taps arrive in clickButtonListener as "save" or "add".
		titleBar.setClickListener (this, "save", "add");
		titleBar.setButtons (getIntent().getStringExtra("name"), "", R.drawable.orange_switch_bg, "", -1);

		userManager = new UserService (this);

		// A fresh start copies the "exist_images" extra into a new list. A recreated activity
		// takes the list written under "mImageNames" in onSaveInstanceState instead.
		if (savedInstanceState == null) {
			imagePaths = new ArrayList<String> ();
			ArrayList<String> params = getIntent ().getStringArrayListExtra ("exist_images");
			if (params != null && params.size () > 0) {
				imagePaths.addAll (params);
			}
		} else {
			imagePaths = savedInstanceState.getStringArrayList ("mImageNames");
		}

		imageAdapter = new ThumbnailAdapter(this, imagePaths, imageGrid);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(this);

		updateViewState();
		showGuideOnFirstRun ();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy ();

		try {
			// The catch also covers a list that is already null.
			imagePaths.clear ();
			imagePaths = null;
		}
		catch ( Exception e ) {
			e.printStackTrace ();
		}
	}

	@Override
	public void clickButtonListener(String action) {
		super.clickButtonListener(action);

		// The camera writes to one fixed file, interim0.png, under uploadDir. The old file is
		// deleted first, so the existence check for request 10001 only sees a photo from this
		// capture.
		if (action.equals("take_photo")) {
			Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用照相机
			File dir = new File(Constants.uploadDir);

			if (!dir.exists())
				dir.mkdirs();

			CommonUtils.deleteFile(Constants.uploadDir + "interim0.png");
			photo.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Constants.uploadDir + "interim0.png")));
			photo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			this.startActivityForResult(photo,
					10001);
		}
		else if (action.equals("get_photo")) {
			Intent choosePhotoIntent = new Intent(this, ImagePickerActivity.class);
			// Passes 0 as "chose_count" to the picker.
			choosePhotoIntent.putExtra("chose_count", 0);
			startActivityForResult(choosePhotoIntent, 10002);
		}
		else if (action.equals("save")) {
			Intent resultData = new Intent ();
			resultData.putExtra ("chose_paths", imagePaths);
			// Result code 1 carries the whole current list, including paths that were already
			// present when the screen opened.
			setResult (1, resultData);
			finish();
		}
		else if (action.equals("add")) {
			if (requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showNormalDialog(10003);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down is routed to "save", so leaving with Back also returns the list. It then
		// returns false and does not pass the event on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN: {
					clickButtonListener("save");
					return false;
				}
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		// Request 10003 comes back to onActivityResult, which reads "delete_name" from the viewer.
		intent.putExtra("image_name", imagePaths.get(position));
		startActivityForResult(intent, 10003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// resultCode is not checked here. The camera counts as successful only if interim0.png
			// exists, and then that one path goes to the upload screen.
			case 10001:
				ArrayList<String> sourcePaths = new ArrayList<String>();
				String temp = Constants.uploadDir + "interim0.png";

				if (CommonUtils.fileExists(temp))
					sourcePaths.add(temp);

				if (sourcePaths.size() > 0) {
					Intent intent = new Intent(this, SOMedicalReportUploadImageActivity.class);
					intent.putStringArrayListExtra("paths", sourcePaths);
					startActivityForResult(intent, 107);
				}

				break;
			case 10002:
				// The picker's "paths" are forwarded only when the list is non-empty.
				if (data != null) {
					ArrayList<String> tempImageList = data
							.getStringArrayListExtra("paths");

					if (tempImageList != null && tempImageList.size() > 0) {
						Intent intent = new Intent(this, SOMedicalReportUploadImageActivity.class);
						intent.putStringArrayListExtra("paths", tempImageList);
						startActivityForResult(intent, 107);
					}
				}

				break;

			// 上传页面返回的已选图片
			case 107: {
				// Paths are appended with no duplicate check. For example, [a, b] plus the result
				// [b, c] gives [a, b, b, c].
				if (data != null) {
				    ArrayList<String> items = data.getStringArrayListExtra ("chose_paths");

					if ( items != null && items.size () > 0) {
						imagePaths.addAll (items);
						imageAdapter.notifyDataSetChanged ();
						updateViewState ();
					}
				}
				break;
			}

			case 10003: {
				if (data != null) {
				    String path = data.getStringExtra ("delete_name");

				    // List.remove(Object) drops only the first matching entry, so one duplicate
				    // path stays in the grid.
				    if (!StringUtils.isEmpty (path) && imagePaths.contains (path)) {
						imagePaths.remove (path);
						imageAdapter.notifyDataSetChanged ();
						updateViewState ();
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Pairs with the else branch in onCreate, which reads "mImageNames" back on recreation.
		super.onSaveInstanceState(outState);

        // 保存该Activity关闭前，GridView中的数据
		outState.putStringArrayList("mImageNames", imagePaths);
    }

	@Override
	protected void onResume () {
		super.onResume ();
	}

	@Override
	protected void gotRequestPermissionsResult (boolean granted, String permission) {
		super.gotRequestPermissionsResult (granted, permission);

		// A grant opens the same dialog as the add button. A denial shows an alert toast with
		// image_permission_error.
		if (granted) {
			showNormalDialog(10003);
		}
		else {
			userManager.showToastWithType(
					getString (R.string.image_permission_error),
					0,
					YBToast.CenterToastType.ALERT);
		}
	}
}
