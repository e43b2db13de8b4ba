/*
 * Lets the user crop an image named by the image_path extra and returns the crop, compressed to
 * JPEG, under the bitmap extra with result code 0. Loading happens in EditPhotoLoadTask, started
 * from onCreate. cachedBitmap is static, so every instance shares it. onDestroy recycles it
 * together with the crop and deletes the file at Constants.avatarPath.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.BaseApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.view.ClipImageLayout;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class EditPhotoActivity extends BaseActivity implements OnClickListener {
	ClipImageLayout clipLayout = null;
	String imagePath = "";
	private Bitmap croppedBitmap = null;
	UserService dataManager = null;
	
	/**
	 * Defaults to 2 when sample_size is missing from the intent.
	 */
	int sampleSize = 1;
	
	private Button cancelButton = null;
	private Button confirmButton = null;
	
	static Bitmap cachedBitmap = null;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			// A null clip takes the crop_image_failed toast path.
			croppedBitmap = clipLayout.clip();
			if (croppedBitmap != null) {
				boolean isConnected = BaseApi.isNetworkConnected(this);
				// The result is set only when online. An offline or failed crop still finishes,
				// and this screen then sets no result.
				if (isConnected) {
					Intent intent = new Intent();
					intent.putExtra("bitmap", CommonUtils.compressToJpeg(croppedBitmap));
					setResult(0, intent);
				} else {
					dataManager.showToastWithType(getString(R.string.no_network_connection), Toast.LENGTH_SHORT, CenterToastType.ALERT);
				}
			} else {
				dataManager.showToastWithType(getString(R.string.crop_image_failed), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
			finish();
		} else {
			// The cancel button, or any other view, closes without setting a result.
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_photo);

		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_ok);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		imagePath = getIntent().getStringExtra("image_path");
		sampleSize = getIntent().getIntExtra("sample_size", 2);

		dataManager = new UserService(this);

		// To avoid occupying ui thread
		new EditPhotoLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Make sure not occupy too much memory
		if (cachedBitmap != null) 
			cachedBitmap.recycle();
		
		if (croppedBitmap != null) 
			croppedBitmap.recycle();

		// The avatar file is removed whether or not a crop was returned.
		CommonUtils.deleteFile(Constants.avatarPath);
	}
}
