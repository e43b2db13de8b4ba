/*
 * Shows the signed-in user's profile (username and avatar) with entries for changing the password
 * and logging out, and lets the user replace the avatar. The avatar is fetched through ImageLoader
 * under the key username + "user_avatar.png" and delivered back to onBitmapLoaded. A new avatar
 * takes a chain of activity results: the camera (request 10001) or the gallery picker (10002)
 * yields a file path, that path goes to EditPhotoActivity (10003), and the bytes it returns are
 * decoded and handed to UploadAvatarTask. initViews must run in onCreate before onResume, because
 * onResume reads userManager and closes the screen when there is no session.
 */
package com.solvedor.virtualclinic.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.utils.ImageCache;
import com.solvedor.virtualclinic.utils.ImageLoader;
import com.solvedor.virtualclinic.utils.OnBitmapLoadedListener;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.io.File;

public class MyProfileActivity extends BaseActivity implements
		View.OnClickListener, OnBitmapLoadedListener {
	private View avatarContainer = null;
	private View forgetPasswordView = null;
	private View logoutView = null;
	private TitleBar titleBar = null;
	private ImageView avatarImage = null;
	private TextView usernameText = null;
	/**
	 * Created in initViews; onResume, the click handlers and the upload flow all depend on it
	 * being set first.
	 */
	UserService userManager = null;
	/**
	 * Made visible just before UploadAvatarTask starts.
	 */
	ProgressBar progressBar = null;

	/**
	 * Becomes true once onDestroy has run.
	 */
	boolean destroyed = false;

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.my_profile_title), "",
				R.drawable.nav_white_back_btn, "", -1);
		avatarContainer = (View) findViewById(R.id.my_profile_avatar_container);
		avatarImage = (ImageView) findViewById(R.id.my_profile_avatar);
		usernameText = (TextView) findViewById(R.id.my_profile_username);
		forgetPasswordView = (View) findViewById(R.id.my_profile_forget_password);
		logoutView = (View) findViewById(R.id.my_profile_logout);
		progressBar = (ProgressBar) findViewById(R.id.my_profile_avatar_progress);

		avatarImage.setOnClickListener(this);
		avatarContainer.setOnClickListener(this);
		usernameText.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		logoutView.setOnClickListener(this);

		userManager = new UserService(this);
		// The username is written only when a session user exists and the name is non-empty;
		// otherwise the layout's own text stays.
		if (userManager.getSessionUser() != null) {
			if (!StringUtils.isEmpty(userManager.getSessionUser().getUsername())) {
				usernameText.setText(userManager.getSessionUser().getUsername());
			} 
		}

		// Runs last, after avatarImage is bound, so the callback always has a view to fill.
		loadAvatar();
	}

	final void loadAvatar() {
		// The key is the username with the suffix appended directly, with no separator, e.g. "u1"
		// gives "u1user_avatar.png". The logout branch removes the same key from ImageCache, so
		// the two must stay identical.
		final String fileName = userManager.getUsername() + "user_avatar.png";
		ImageLoader.getInstance()
				.loadBitmap(this, fileName, fileName, this);
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (avatarImage != null) {
			if (bitmap != null) {
				avatarImage.setImageBitmap(bitmap);
			} else {
				// A failed or missing load falls back to the bundled default portrait.
				avatarImage.setImageResource(R.drawable.portrait);
			}
		}
	}

	@Override
	public void clickButtonListener(String tag) {
		// Receives tags from the title bar and from dialogs shown by the base class.
		super.clickButtonListener(tag);
		if (tag.equals("back")) {
			finish();
		} else if (tag.equals("take_photo")) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The camera writes straight to Constants.avatarPath, so its folder must exist first.
			File dir = new File(Constants.baseDir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			// Removing the old file means the exists() check for result 10001 can only pass if the
			// camera wrote a new image.
			CommonUtils.deleteFile(Constants.avatarPath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.avatarPath)));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);//设置图片质量
			startActivityForResult(intent, 10001);
		} else if (tag.equals("get_photo")) {
			// 从文件中选择
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, 10002);
		} else if(tag.equals("logout")) {
			// The cached avatar is dropped before the session ends, so a later load under the same
			// key fetches it again.
			clearTargetPageName();
			ImageCache.getInstance(this).remove(userManager.getUsername() + "user_avatar.png");
			userManager.logout();
			finish();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down is consumed and routed to the "back" tag; the key-up still goes on to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) // 监控/拦截/屏蔽返回键
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) // 按键按下时
			{
				clickButtonListener("back");
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void gotRequestPermissionsResult(boolean isGranted, String perm) {
		super.gotRequestPermissionsResult(isGranted, perm);
		// After a grant this opens the same dialog that onClick opens when the permission is
		// already held.
		if (isGranted) {
			showNormalDialog(10003);
		} else {
			userManager
					.showToastWithType(getString(R.string.please_grant_permission),
							Toast.LENGTH_SHORT, CenterToastType.ALERT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// resultCode is not checked here; the presence of the freshly deleted file decides whether
		// a photo was taken.
		case 10001:
			File file = new File(Constants.avatarPath);
			if (file.exists()) {
				Intent intent = new Intent(this, EditPhotoActivity.class);
				intent.putExtra("image_path",
						Constants.avatarPath);
				intent.putExtra("sample_size", 2);
				startActivityForResult(intent, 10003);
			}
			break;
		case 10002:
			try {
				// When the picker returns no data, nothing happens and no toast is shown.
				if (data != null) {
					Uri uri = data.getData();
					String imgPath = null;
					String uriType = data.getType();
					// A plain file URI is mapped to a media-store content URI by looking up the
					// _ID whose DATA equals the decoded path, e.g. "/sdcard/a%20b.jpg" decodes to
					// "/sdcard/a b.jpg". The loop keeps the last matching ID, and 0 means no
					// match, which leaves the original URI in place.
					if (uri.getScheme().equals("file")
							&& (uriType == null || uriType.contains("image/"))) {
						imgPath = uri.getEncodedPath();

						if (imgPath != null) {
							String decoded = Uri.decode(imgPath);
							ContentResolver cont = getContentResolver();
							StringBuffer buff = new StringBuffer();
							buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
									.append("=").append("?")
									.append(")");
							Cursor cur = cont.query(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID },
									buff.toString(), new String[] { decoded }, null);
							cur.moveToFirst();
							int index = 0;
							while (!cur.isAfterLast()) {
								index = cur.getInt(cur
										.getColumnIndex(MediaStore.Images.ImageColumns._ID));
								cur.moveToNext();
							}
							cur.close();
							if (index != 0) {
								Uri uri_temp = Uri.parse("content://media/external/images/media/"
												+ index);
								if (uri_temp != null) {
									uri = uri_temp;
								}
							}
						}
					}
					// Reads the DATA column of the (possibly rewritten) URI to turn it into a file
					// path for EditPhotoActivity.
					String[] proj = { MediaStore.Images.Media.DATA };
					CursorLoader loader = new CursorLoader(this, uri, proj, null,
							null, null); // 新建一个CursorLoader
					Cursor cursor = loader.loadInBackground(); // 获得Cursor对象
					if (cursor != null) {
						final String path;
						try {
							// Throws if the column is absent; the outer catch then shows the
							// format_image_failed toast.
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); // 这表示图片的原对位置
							cursor.moveToFirst();
							path = cursor.getString(column_index);
						} finally {
							cursor.close();
						}

						Intent intent = new Intent(this, EditPhotoActivity.class);
						
						intent.putExtra("image_path", path);
						intent.putExtra("sample_size", 1);
						startActivityForResult(intent, 10003);
					} else {
						userManager.showToastWithType(getString(R.string.format_image_failed),
								Toast.LENGTH_SHORT, CenterToastType.ALERT);
						
					}
				}
			} catch (Exception ex) {
				userManager.showToastWithType(getString(R.string.format_image_failed),
						Toast.LENGTH_SHORT, CenterToastType.ALERT);
				
			}
			break;
		case 10003:
			// Data that is missing, an empty "bitmap" byte array, or bytes that do not decode all
			// end the flow silently, with the progress bar left hidden.
			if (data == null) {
				return;
			}
            byte[] bis = data.getByteArrayExtra("bitmap");
        	if(bis == null || bis.length <= 0){
        		return;
        	}
			Bitmap bitmap = CommonUtils.decodeByteArray(bis);
			
			if(bitmap == null){
				return;
			}
			progressBar.setVisibility(View.VISIBLE);
			new UploadAvatarTask(this).execute(bitmap);
			break;
		// Any other request code just reloads the avatar from ImageLoader.
		default:
			loadAvatar();
			break;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_profile_avatar_container:
		case R.id.my_profile_avatar:

			// Avatar changes are ignored without a session.
			if (!userManager.hasSession()) {
				return;
			}

			// When the permission is already held the dialog opens at once; otherwise it opens
			// later from gotRequestPermissionsResult, and only after a grant.
			if (requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showNormalDialog(10003);
			}

			break;
		case R.id.my_profile_forget_password:
			// Password reset needs a network connection; the username is passed on as the "phone"
			// extra.
			if (UserService.isNetworkConnected(this)) {
				setTargetPageName(MainActivity.class.getName());
				Intent intent = new Intent(this, ForgetPasswordActivity.class);				
				intent.putExtra("phone", userManager.getUsername());
				intent.putExtra("title", getString(R.string.forget_password));
				startActivity(intent);
			} else {
				userManager.showToastWithType(getString(R.string.check_network), Toast.LENGTH_SHORT,
						CenterToastType.ALERT);
			}
			break;
		case R.id.my_profile_logout:
			// This only shows dialog 10022; the session is cleared in the "logout" branch of
			// clickButtonListener.
			showNormalDialog(10022);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		initViews();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// 判断用户是否已经登录，如果没有登录，那么就返回
		if(!userManager.hasSession()) {
			finish();
		}
	}
}
