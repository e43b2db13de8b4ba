/*
 * Saves a new avatar bitmap for MyProfileActivity on a background thread. The bitmap is compressed
 * with CommonUtils.compressToJpeg and stored under a name built from the username, then written to
 * the image disk cache only on success. On the UI thread, if the activity has not been destroyed,
 * it hides the progress bar and shows a success or failure toast. After a success it also reloads
 * the avatar.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.ImageCache;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

class UploadAvatarTask extends AsyncTask<Bitmap, Void, String> {
	
	final MyProfileActivity activity;

	UploadAvatarTask(MyProfileActivity activity) {
		this.activity = activity;
	}

	protected String uploadAvatar(Bitmap... params) {
		// The username is joined with no separator. For example, "u1" gives "u1user_avatar.png",
		// and the same name is used for the cache write.
		String avatarName = activity.userManager.getUsername() + "user_avatar.png";
		String result = ImageLoader.getInstance().saveBytes(activity, avatarName, CommonUtils.compressToJpeg(params[0]));
		if (result.equals("")) {
			// The disk cache is written and flushed only after saveBytes returns "", keyed by the
			// same avatar name.
			ImageCache.getInstance(activity).writeBitmapToDisk(avatarName, params[0]);
			ImageCache.getInstance(activity).flush();
		}
		// Recycled after the save and cache write. The "update_avatar" broadcast is sent even when
		// the save failed.
		params[0].recycle();
		Intent updateIntent = new Intent("update_avatar");
		activity.sendBroadcast(updateIntent);
		return result;
	}

	protected void onUploadResult(String result) {
		super.onPostExecute(result);
		// The task can finish after the activity is gone, so the destroyed flag skips all view and
		// toast work in that case.
		if (!activity.destroyed) {
			activity.progressBar.setVisibility(View.GONE);
			if (result.equals("")) {
				activity.userManager.showToastWithType(activity.getString(R.string.common_upload_successfully), 0, CenterToastType.OPTION_SUCCEED);
				activity.loadAvatar();
			}
			else {
				activity.userManager.showToastWithType(activity.getString(R.string.common_upload_failed), 0, CenterToastType.ALERT);
			}
		}
	}

	@Override
	protected String doInBackground(Bitmap... params) {
		return uploadAvatar(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onUploadResult(result);
	}
}
