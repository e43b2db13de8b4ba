/*
 * Answers no on the report step and adds images to a report. A request is saved at REPORTS with
 * one empty CT report, and the report's image list opens past the photo guide. Two device pictures
 * come in through the picker, one is viewed and deleted, and the camera adds another. The upload
 * then runs with the connection dropped and restored, and each failed tile is retried by a tap.
 * The stored keys and their thumbnails must download, the camera file must be gone, the list must
 * show the blue thumbnail, and the request must reach PURPOSE with those keys.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ImagePickerActivity;
import com.solvedor.virtualclinic.activity.ImageViewerActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicalReportImageListActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicalReportUploadImageActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestPurposeActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOTakePhotoGuideActivity;
import com.solvedor.virtualclinic.entity.so_use_data.MedicalReportBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.utils.OssClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Step 6, "no": a report's images from the device's pictures and the camera, stored in the object store. */
@RunWith(RobolectricTestRunner.class)
public class ReportImagesTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() throws Exception {
		So.closeAll();
	}

	/** The device's picture store, as the image picker queries it. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static list shared by device, which clears and refills it, and by query, which reads it,
		 * so it holds the current test's pictures.
		 */
		static List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Every query returns all paths typed image/png, whatever the URI, projection,
			// selection or order; the other operations do nothing.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
			for (String path : paths)
				c.addRow(new Object[]{path, "image/png"});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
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

	/**
	 * Registers the provider under the media authority so the picker's queries reach it, then
	 * grants external storage permission.
	 */
	static void device(File... pictures) {
		Pictures.paths.clear();
		for (File f : pictures)
			Pictures.paths.add(f.getAbsolutePath());
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Pictures.class));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Picks every picture of the device in the picker and confirms. */
	static void pickAll(Activity picker) {
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// Waits until the grid has exactly one tile per device picture, ticks each checkmark on a
		// freshly built tile, then confirms.
		StubServers.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == Pictures.paths.size());
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkmark).performClick();
		Screens.click(picker, R.id.confirmButton);
	}

	/** The upload screen's grid once it shows n images and the add tile. */
	static GridView grid(Activity upload, int n) {
		GridView grid = (GridView) upload.findViewById(R.id.medical_images_grid_view);
		// The add tile counts as one item, so two images give three.
		StubServers.waitFor(() -> grid.getAdapter().getCount() == n + 1);
		return grid;
	}

	/** The state icon of a tile of the upload grid. */
	static int state(GridView grid, int i) {
		// Reports which drawable resource the tile's state icon was created from.
		return shadowOf(((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.state_icon)).getDrawable()).getCreatedFromResId();
	}

	/** Whether the grid's tile for this key shows the blue picture that was uploaded (the placeholder is grey). */
	static boolean blue(GridView grid, String key) {
		// Tiles are tagged with their storage key; a missing tile, or a drawable that is not a
		// bitmap, counts as not blue.
		ImageView tile = (ImageView) grid.findViewWithTag(key);
		if (tile == null || !(tile.getDrawable() instanceof BitmapDrawable))
			return false;
		Bitmap b = ((BitmapDrawable) tile.getDrawable()).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Samples the centre pixel: Color.BLUE gives blue 255 with red and green 0, which passes;
		// red or green pictures fail.
		return Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
	}

	@Test
	public void imagesFromPickerAndCameraAreStoredWithThumbnailsAndTheRequestMovesToPurpose() throws Exception {
		Activity main = So.login();
		String id = So.create("m11001");
		UseSOBean b = So.load("m11001", id);
		MedicalReportBean report = new MedicalReportBean();
		report.setType("CT");
		report.setImages(new ArrayList<String>());
		b.setIsCTReportExist("false");
		// One CT report with no images and isCTReportExist false puts the steps screen on the
		// image path at REPORTS.
		b.setMedicalReports(new ArrayList<>(Arrays.asList(report)));
		So.save(b, "REPORTS");

		Activity history = So.history(main, "m11001");
		So.tap(history, id);
		Activity steps = So.open(So.started(history, SOStartToUseActivity.class));
		AdapterView<?> reports = (AdapterView<?>) steps.findViewById(R.id.medical_report_view_list);
		// Two adapter items and a disabled next button are waited for together, because both come
		// from loaded data.
		StubServers.waitFor(() -> reports.getAdapter().getCount() == 2 && !steps.findViewById(R.id.next_button).isEnabled());
		reports.performItemClick(null, 0, 0);
		Intent toImages = So.started(steps, SOMedicalReportImageListActivity.class);
		Activity images = So.open(toImages);
		// Opening the image list starts the photo guide first, and its cancel button finishes the
		// guide.
		Activity guide = So.open(So.started(images, SOTakePhotoGuideActivity.class));
		Screens.click(guide, R.id.so_take_photo_cancel_btn);
		assertTrue(guide.isFinishing());

		File one = So.png(new File(So.app().getFilesDir(), "DCIM/one.png"), Color.RED);
		File two = So.png(new File(So.app().getFilesDir(), "DCIM/two.png"), Color.BLUE);
		device(one, two);
		Screens.click(images, R.id.add_photo);
		So.dialog(R.id.button_gallery);
		Intent toPicker = So.started(images, ImagePickerActivity.class);
		// No image is chosen yet, so the picker is told that 0 are already chosen.
		assertEquals(0, toPicker.getIntExtra("chose_count", -1));
		Activity picker = So.open(toPicker);
		pickAll(picker);
		So.back(images, toPicker, picker);
		Intent toUpload = So.started(images, SOMedicalReportUploadImageActivity.class);
		Activity upload = So.open(toUpload);

		// view the first image and delete it
		grid(upload, 2).performItemClick(null, 0, 0);
		// Tapping image 0 of two opens the viewer; delete plus confirm there removes it, leaving
		// one image and the add tile.
		Intent toViewer = So.started(upload, ImageViewerActivity.class);
		Activity viewer = So.open(toViewer);
		Screens.click(viewer, R.id.rightImageButton);
		So.dialog(R.id.button_confirm);
		So.back(upload, toViewer, viewer);
		// the camera adds one through the add tile
		grid(upload, 1).performItemClick(null, 1, 0);
		// With one image left, position 1 is the add tile, and choosing the camera starts a
		// capture intent.
		So.dialog(R.id.button_camera);
		Intent camera = So.started(upload, MediaStore.ACTION_IMAGE_CAPTURE);
		// Writes a green PNG where the capture intent asked for its output, then reports RESULT_OK
		// with no data.
		File shot = So.png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
		GridView grid = grid(upload, 2);

		// the connection drops as the upload goes on: both fail; each is retried by a tap
		Screens.click(upload, R.id.rightButton);
		// Going offline after the upload tap and before confirming makes both uploads fail: the
		// failure toast shows and the progress stays at 0/2.
		So.online(false);
		So.dialog(R.id.button_confirm);
		So.toast(upload.getString(R.string.report_images_upload_failed));
		assertEquals(upload.getString(R.string.uploading) + "0/2", ((TextView) upload.findViewById(R.id.upload_medical_images_progress)).getText().toString());
		So.online(true);
		// Tapping tile 1 retries only that tile while tile 0 stays failed; the screen finishes
		// after tile 0 is retried as well.
		grid.performItemClick(null, 1, 0);
		StubServers.waitFor(() -> state(grid, 1) == R.drawable.upload_state_uploaded);
		assertEquals(R.drawable.upload_state_failed, state(grid, 0));
		grid.performItemClick(null, 0, 0);
		StubServers.waitFor(upload::isFinishing);
		// The result carries two storage keys, and each must download both as stored and with the
		// thumb_ prefix.
		ArrayList<String> keys = shadowOf(upload).getResultIntent().getStringArrayListExtra("chose_paths");
		assertEquals(2, keys.size());
		for (String k : keys) {
			assertNotNull(k, OssClient.getInstance(So.app()).downloadBitmap(So.app(), k));
			assertNotNull(k, OssClient.getInstance(So.app()).downloadBitmap(So.app(), "thumb_" + k));
		}
		// The camera's file is removed once its upload is done.
		assertTrue(shot.getPath(), !shot.exists());

		// back in the list: the stored images as thumbnails (the second stored is the blue picture)
		So.back(images, toUpload, upload);
		GridView thumbs = (GridView) images.findViewById(R.id.image_grid);
		assertEquals(2, thumbs.getAdapter().getCount());
		// Thumbnails load asynchronously, so the check polls for the blue centre pixel.
		StubServers.waitFor(() -> blue(thumbs, keys.get(1)));
		Screens.click(images, R.id.leftImageButton);
		So.back(steps, toImages, images);

		// With images stored, next becomes enabled and leads to the purpose page; the saved report
		// lists exactly the uploaded keys in the same order.
		StubServers.waitFor(() -> steps.findViewById(R.id.next_button).isEnabled());
		Screens.click(steps, R.id.next_button);
		So.started(steps, SORequestPurposeActivity.class);
		UseSOBean saved = So.load("m11001", id);
		assertEquals("PURPOSE", saved.getStatus());
		assertEquals(keys, saved.getMedicalReports().get(0).getImages());
	}
}
