/*
 * Runs the avatar flow on the profile screen with native graphics, so bitmaps hold real pixels. A
 * camera result and then a gallery pick each pass through the crop screen and are uploaded. The
 * uploaded image and both avatar views are checked by their centre colour. A stub media provider
 * answers the gallery query with one image whose file the test writes first. Logout is then
 * checked in the app and on the server: the old token is reused until the server rejects it.
 */
package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.EditPhotoActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.activity.MyProfileActivity;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.Constants;
import com.solvedor.virtualclinic.utils.OssClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAvatarTest {
	/**
	 * Written in the gallery step before the pick result is delivered; the media provider reads
	 * its path on each query.
	 */
	static File galleryImage;

	/** The device's image store: one picture. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The single row has id 7 and the file's path, which matches the content URI that ends
			// in /7 used for the pick result.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {7, galleryImage.getPath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void photoFromCameraThenGalleryIsCroppedUploadedAndShownThenLogoutEndsTheSession() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<MainActivity> main = Steps.launchToMeTab();
		Activity me = main.get();
		Screens.click(me, R.id.my_profile_item);
		Steps.login(main, me, "13800000072", "Passw0rd72");
		main.pause();
		Activity profile = Screens.next(me, MyProfileActivity.class);
		assertEquals("13800000072", ((TextView) profile.findViewById(R.id.my_profile_username)).getText().toString());
		// The storage key is the login name followed by user_avatar.png, the same form the rules
		// test derives from the username.
		String key = "13800000072user_avatar.png";

		// camera: the camera app writes the photo where the app asked
		Screens.click(profile, R.id.my_profile_avatar);
		Steps.dialog(R.id.button_camera);
		// The started intent is kept so the result below is delivered against that same request.
		Intent camera = shadowOf(profile).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test plays the camera app: it writes a red image to the path the app gave the
		// camera, then returns RESULT_OK with no data.
		save(Color.RED, new File(Constants.avatarPath));
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		crop(profile);
		// The uploaded image is downloaded again by its key, so the check covers what the store
		// holds, not just the screen.
		assertEquals(Color.RED, centre(OssClient.getInstance(profile).downloadBitmap(profile, key)));
		StubServers.waitFor(() -> centre(((ImageView) profile.findViewById(R.id.my_profile_avatar)).getDrawable()) == Color.RED);
		StubServers.waitFor(() -> centre(((ImageView) me.findViewById(R.id.avatar_image)).getDrawable()) == Color.RED);

		// gallery: the picked image replaces the avatar everywhere
		galleryImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.jpg");
		save(Color.BLUE, galleryImage);
		Screens.click(profile, R.id.my_profile_avatar);
		Steps.dialog(R.id.button_gallery);
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries a URI that the stub provider resolves to the blue file.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(profile);
		assertEquals(Color.BLUE, centre(OssClient.getInstance(profile).downloadBitmap(profile, key)));
		StubServers.waitFor(() -> centre(((ImageView) profile.findViewById(R.id.my_profile_avatar)).getDrawable()) == Color.BLUE);
		StubServers.waitFor(() -> centre(((ImageView) me.findViewById(R.id.avatar_image)).getDrawable()) == Color.BLUE);

		// logout ends the session in the app and on the server
		String token = HttpClient.getAuthToken();
		Screens.click(profile, R.id.my_profile_logout);
		Steps.dialog(R.id.button_confirm);
		assertTrue(profile.isFinishing());
		UserService users = new UserService(profile);
		assertFalse(users.hasSession());
		// The old token is restored only to query the server. loadProfile must eventually answer
		// "re-login" for it.
		HttpClient.setAuthToken(token);
		StubServers.waitFor(() -> users.loadProfile().equals("re-login"));
		// The token is cleared again, so later calls do not carry the ended session.
		HttpClient.setAuthToken("");
		main.resume();
		assertEquals(me.getString(R.string.login_immediately), ((TextView) me.findViewById(R.id.name_text)).getText().toString());
	}

	/** The crop screen the profile opened: crop, then the result goes back and is uploaded. */
	private static void crop(Activity profile) {
		// The crop screen is opened from the intent the profile started, so its result can be
		// passed back to the profile.
		Intent started = Steps.started(profile, EditPhotoActivity.class);
		Activity edit = Screens.open(started);
		// Cropping waits until the crop layout holds an image view with a drawable, meaning the
		// photo has loaded.
		StubServers.waitFor(() -> EditPhotoActivityBitmap(edit));
		// The toast record is cleared, so the upload toast checked after the result can only come
		// from this crop.
		Steps.resetToast();
		Screens.click(edit, R.id.btn_ok);
		assertTrue(edit.isFinishing());
		Steps.back(profile, started, edit);
		Steps.toast(profile.getString(R.string.common_upload_successfully));
	}

	/**
	 * True once the crop layout exists and its first child is an image view with a drawable; false
	 * at any earlier stage.
	 */
	private static boolean EditPhotoActivityBitmap(Activity edit) {
		return edit.findViewById(R.id.id_clipImageLayout) != null
				&& ((android.view.ViewGroup) edit.findViewById(R.id.id_clipImageLayout)).getChildAt(0) instanceof ImageView
				&& ((ImageView) ((android.view.ViewGroup) edit.findViewById(R.id.id_clipImageLayout)).getChildAt(0)).getDrawable() != null;
	}

	/**
	 * Creates missing parent folders, then writes a solid 120 by 160 image as a JPEG at quality
	 * 95.
	 */
	private static void save(int color, File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	/**
	 * Anything other than a bitmap drawable, including null, counts as colour 0.
	 */
	private static int centre(Drawable d) {
		return d instanceof BitmapDrawable ? centre(((BitmapDrawable) d).getBitmap()) : 0;
	}

	/** The colour at the centre, rounded to pure red, blue or other. */
	private static int centre(Bitmap b) {
		// A missing or recycled bitmap also gives 0, so polling callers simply keep waiting.
		if (b == null || b.isRecycled())
			return 0;
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// JPEG shifts solid colours slightly, so each channel has a margin. A pixel of (250, 4,
		// 10) counts as red, (3, 8, 245) as blue, and any other pixel is returned raw.
		return Color.red(c) > 200 && Color.blue(c) < 60 ? Color.RED : Color.blue(c) > 200 && Color.red(c) < 60 ? Color.BLUE : c;
	}
}
