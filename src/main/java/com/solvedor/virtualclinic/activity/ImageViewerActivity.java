/*
 * Shows one image full screen with zoom, in one of two modes set by the mode extra. In choose_view
 * mode the title bar offers a close that reports the chosen state and a toggle that flips it.
 * Otherwise it offers close and delete, and delete_image returns the image's name and path. The
 * image comes from ImageLoader by name, delivered to onBitmapLoaded, or from ImageLoadTask when
 * only an existing file path is given. The loaded bitmap is held in a static field and recycled in
 * onDestroy.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.utils.OnBitmapLoadedListener;
import com.solvedor.virtualclinic.view.ImageZoomImageView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ImageViewerActivity extends BaseActivity implements OnBitmapLoadedListener
{
	/**
	 * Static and shared by all instances; onBitmapLoaded sets it, and onDestroy recycles and
	 * clears it.
	 */
	static Bitmap currentBitmap = null;
	
	private TitleBar titleBar = null;
	
	String imagePath = "";
	
	private String imageName = "";
	
	int initialIndex = 1;
	
	ImageZoomImageView imageView = null;
	
	private String mode = "";
	
	/**
	 * Selection state in choose_view mode; it starts from is_chose and the choose button flips it.
	 */
	private boolean chosen = false;
	@Override
	public void onBitmapLoaded(Bitmap bitmap, String bitmapId)
	{
		currentBitmap = bitmap;
		// A null bitmap counts as a load failure: a toast is shown and the viewer closes.
		if (currentBitmap != null)
			imageView.setImage(currentBitmap);
		else
		{
			BaseApi helper = new BaseApi(this);
			helper.showToastWithType(getString(R.string.alert_image_load_failed), 0, CenterToastType.ALERT);
			finish();
		}
	}
	
	@Override
	public void clickButtonListener(String name)
	{
		super.clickButtonListener(name);
		if (name.equals("back"))
		{
			finish();
		}
		else if (name.equals("chose_result"))
		{
			// Result code 1 with chose_path and chose_result is what the picker's onActivityResult
			// reads.
			Intent it = new Intent();
			it.putExtra("chose_path", imagePath);
			it.putExtra("chose_result", chosen);
			setResult(1, it);
			finish();
		}
		else if (name.equals("delete"))
		{
			// Only opens dialog 10020; no result is set here.
			showNormalDialog(10020);
		}
		else if (name.equals("delete_image"))
		{	
			Intent it = new Intent();
			it.putExtra("delete_name", imageName);
			it.putExtra("delete_path", imagePath);
			setResult(1, it);
			finish();
		}
		else if (name.equals("choose"))
		{
			if (!chosen)
			{
				// The right icon shows the state: chose_image_blue_stroke when chosen, chose_image
				// when not.
				titleBar.setButtons("", "", R.drawable.navclosewhite, "", R.drawable.chose_image_blue_stroke);
				chosen = true;
			}
			else
			{
				titleBar.setButtons("", "", R.drawable.navclosewhite, "", R.drawable.chose_image);
				chosen = false;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 捕获后退事件，按当前模式执行返回操作
		boolean result = !(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
		if (!result)
		{
			// In choose_view mode, back reports the current chosen state, so a toggle followed by
			// back still reaches the picker.
			if (StringUtils.isEmpty(mode) == false && mode.equals("choose_view"))
				clickButtonListener("chose_result");
			else
				clickButtonListener("back");
		}
		else
			result = super.dispatchKeyEvent(event);
		return result;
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
		setContentView(R.layout.activity_image_viewer);
		titleBar = (TitleBar)findViewById(R.id.common_title_bar);
		mode = getIntent().getStringExtra("mode");
		// StringUtils.isEmpty covers a missing mode extra, which selects the delete layout.
		if (StringUtils.isEmpty(mode) == false && mode.equals("choose_view"))
		{
			titleBar.setClickListener(this, "chose_result", "choose");
			chosen = getIntent().getBooleanExtra("is_chose", false);
			if (chosen)
				titleBar.setButtons("", "", R.drawable.navclosewhite, "", R.drawable.chose_image_blue_stroke);
			else
				titleBar.setButtons("", "", R.drawable.navclosewhite, "", R.drawable.chose_image);
		}
		else
		{
			titleBar.setClickListener(this, "back", "delete");
			titleBar.setButtons("", "", R.drawable.navclosewhite, "", R.drawable.navbar_trash);
		}
		titleBar.setBGColor(Color.BLACK);
		imageView = (ImageZoomImageView)findViewById(R.id.image);
		imagePath = getIntent().getStringExtra("image_path");
		imageName = getIntent().getStringExtra("image_name");
		// The name takes precedence over the path. With both extras set, the name-based loader is
		// used and the path is only echoed back in results.
		if (StringUtils.isEmpty(imageName) == false)
		{
			ImageLoader loader = ImageLoader.getInstance();
			loader.loadBitmap(this, imageName, imageName, this);
		}
		else
		{
			// A path that does not exist shows the image_null alert and closes the viewer at once.
			if (CommonUtils.fileExists(imagePath))
				new ImageLoadTask(this).execute();
			else
			{
				BaseApi helper = new BaseApi(this);
				helper.showToastWithType(getString(R.string.alert_image_null), 0, CenterToastType.ALERT);
				finish();
			}		
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (currentBitmap != null)
		{
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}
}
