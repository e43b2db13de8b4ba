/*
 * Lets the user choose up to a remaining number of images from a thumbnail grid and returns the
 * chosen paths to the caller. Tapping a thumbnail opens ImageViewerActivity in choose_view mode.
 * Its reply comes back to onActivityResult, which toggles that image's selection in the adapter
 * while holding the count within maxCount. The confirm button returns the adapter's selected
 * paths. imagePaths is a static list created in onCreate and released in onDestroy, and grid
 * positions index into it.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.apapter.ImagePickerAdapter;
import com.solvedor.virtualclinic.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Static, so it outlives a single instance; onDestroy clears it and sets it to null.
	 */
	static List<String> imagePaths = null;
	
	ImagePickerAdapter imageAdapter;
	
	/** 缩略图列表视图 */
	public GridView gridView = null;
	
	/** 选取完毕并提交的按钮 */
	private TextView confirmButton = null;
	
	private TitleBar titleBar = null;
	
	public TextView countView = null;
	
	/**
	 * Number of selections still allowed; onCreate recalculates it.
	 */
	public int maxCount = 9;
	
	@Override
	public void clickButtonListener(String name)
	{
		super.clickButtonListener(name);
		if (name.equals("back"))
			finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A return without result data leaves the selection unchanged.
		if (data != null)
		{
			// chose_path names the image, and its index in imagePaths is the adapter position to
			// update.
			String path = data.getStringExtra("chose_path");
			boolean result = data.getBooleanExtra("chose_result", false);
			// Selecting one more while maxCount paths are already selected shows dialog 10019
			// instead. Deselecting always goes through.
			if (result && imageAdapter.getSelectedPaths().size() >= maxCount)
			{
				showNormalDialog(10019);
			}
			else
			{
				int index = imagePaths.indexOf(path);
				imageAdapter.setSelected(result, index);
			}
			
		}
	}
	
	@Override
	public void onClick(View v)
	{
		ArrayList<String> paths = imageAdapter.getSelectedPaths();
		// With nothing selected the tap does nothing. Otherwise the paths go back under paths with
		// result code 1.
		if (paths != null && paths.size() > 0)
		{
			Intent it = new Intent();
			it.putExtra("paths", paths);
			setResult(1, it);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState 保存的状态信息
	 * @return void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); // 输入法弹出时平移页面
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_image_picker);
		gridView = (GridView)findViewById(R.id.gridView);
		countView = (TextView)findViewById(R.id.count);
		confirmButton = (TextView)findViewById(R.id.confirmButton);
		titleBar = (TitleBar)findViewById(R.id.common_title_bar);
		titleBar.setClickListener(ImagePickerActivity.this, "back", "");
		titleBar.setButtons(getString(R.string.gotta_care_choose), "", R.drawable.navback, "", -1);
		imagePaths = new ArrayList<String>();
		confirmButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// Nine minus the images the caller already holds: chose_count 3 leaves maxCount 6, and a
		// missing extra gives 9.
		maxCount = 9 - getIntent().getIntExtra("chose_count", 0);
		countView.setText("0");
		new ImageScanTask(this).execute();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		imagePaths.clear();
		imagePaths = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent it = new Intent(this, ImageViewerActivity.class);
		// The current selection is passed as is_chose so the viewer's toggle opens in the same
		// state. Request code 1 sends the reply to onActivityResult.
		it.putExtra("image_path", imagePaths.get(position));
		it.putExtra("mode", "choose_view");
		it.putExtra("is_chose", imageAdapter.isSelected(position));
		startActivityForResult(it, 1);
	}

}
