/*
 * Checks the validation and recovery rules of the second-opinion screens under Robolectric. The
 * stub servers start once for the class, and the screens each test opens through So.open are
 * destroyed after it. The supplementary form test swaps HttpClient's static auth token to force a
 * failed send and restores it before resending. The camera test swaps in a throwing Camera through
 * a shadow. The picker and upload tests feed generated PNG files and drive the grids, viewer and
 * confirm dialogs.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ImagePickerActivity;
import com.solvedor.virtualclinic.activity.ImageViewerActivity;
import com.solvedor.virtualclinic.activity.ScanBarCodeActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMedicalReportUploadImageActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsUploadingNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOSupplementReportActivity;
import com.solvedor.virtualclinic.net.HttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules the second-opinion jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SoRulesTest {
	/**
	 * Runs once before any test in the class, so the server-backed tests reach running stubs.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/**
	 * Screens are destroyed in reverse order of opening, so static pages and listeners do not leak
	 * into the next test.
	 */
	@After
	public void close() throws Exception {
		So.closeAll();
	}

	/** The supplementary form refuses a waybill already mailed and a bad phone on the spot; a failed send can be sent again. */
	@Test
	public void theSupplementaryFormRefusesAMailedWaybillAndABadPhoneAndResendsAfterAFailure() throws Exception {
		// Member m11007 belongs to this test alone, so its one ongoing request cannot collide with
		// other tests' requests.
		So.login();
		// The waybill given here is carried by the request's first mailing, which is why typing it
		// again on the form is refused as already mailed.
		String id = PurposeTest.atPurpose("m11007", "YTO70001");
		So.submit("m11007", id);
		// Asserts that the submitted request still loads without error before the form reads it.
		So.load("m11007", id);
		// Waits until the return address is prefilled from the last mailing, so the typed values
		// below are not overwritten.
		Activity form = SupplementTest.form(new Intent(So.app(), SOSupplementReportActivity.class).putExtra("customer_id", "m11007").putExtra("requestId", id));
		SupplementTest.courier(form, "SF Express");
		// A duplicate waybill raises both the toast and the inline warning.
		Screens.type(form, R.id.mail_check_report_order_num, "YTO70001");
		Screens.click(form, R.id.submit_button);
		So.toast(form.getString(R.string.warning_mail_order_number_duplicated));
		assertEquals(View.VISIBLE, form.findViewById(R.id.mail_check_report_warning_text).getVisibility());
		// With a new waybill, the phone 12800000000 is refused by its own toast.
		Screens.type(form, R.id.mail_check_report_order_num, "SF70002");
		Screens.type(form, R.id.back_user_phone, "12800000000");
		Screens.click(form, R.id.submit_button);
		So.toast(form.getString(R.string.toast_phone_not_600));

		Screens.type(form, R.id.back_user_phone, "18800000000");
		// The real session is kept so that the same filled form can be resent once the token is
		// restored.
		String session = HttpClient.getAuthToken();
		HttpClient.setAuthToken("expired");
		Screens.click(form, R.id.submit_button);
		// A send rejected for the bad token surfaces as the network error toast and leaves the
		// form open.
		So.toast(form.getString(R.string.error_network));
		HttpClient.setAuthToken(session);
		Screens.click(form, R.id.submit_button);
		So.started(form, SORequestStatusReportsUploadingNotifyActivity.class);
		// Index 1 is the mailing added by this form, after the one made at the purpose step; each
		// load fetches the request again.
		assertEquals("SF70002|18800000000", So.load("m11007", id).getMailings().get(1).getWaybillNumber() + "|" + So.load("m11007", id).getMailings().get(1).getMobile());
	}

	/** A device whose camera is held elsewhere: opening it throws, as Android's does. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Replaces the static Camera.open, so every open throws, but only for the test that names
		 * this shadow in its Config.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aCameraThatFailsToOpenShowsItsMessageAndClosesTheScanner() throws Exception {
		Activity scan = So.open(new Intent(So.app(), ScanBarCodeActivity.class));
		// The scanner reports the failure by toast and finishes itself rather than staying on a
		// dead preview.
		So.toast(scan.getString(R.string.boot_camera_failed));
		assertTrue(scan.isFinishing());
	}

	/** The picker takes no more images than the upload screen has room for, also when chosen in the viewer. */
	@Test
	public void thePickerTakesNoMoreThanTheRoomLeft() throws Exception {
		// The picker's grid must then list exactly these two files before anything is chosen.
		ReportImagesTest.device(So.png(new File(So.app().getFilesDir(), "c.png"), Color.RED), So.png(new File(So.app().getFilesDir(), "d.png"), Color.BLUE));
		Activity picker = So.open(new Intent(So.app(), ImagePickerActivity.class).putExtra("chose_count", 8));
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		StubServers.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The checkmark is clicked on a cell built by the adapter, which selects the first image
		// without opening the viewer.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkmark).performClick();
		// Tapping the second cell itself opens the viewer instead of selecting it.
		grid.performItemClick(null, 1, 0);
		Intent toViewer = So.started(picker, ImageViewerActivity.class);
		Activity viewer = So.open(toViewer);
		// Stepping right and back left returns the viewer to its starting image before its result
		// is handed back.
		Screens.click(viewer, R.id.rightImageButton);
		Screens.click(viewer, R.id.leftImageButton);
		So.back(picker, toViewer, viewer);
		So.dialog(R.id.button_confirm);
		// After the viewer's result and the confirm, only the checkmarked image is counted.
		assertEquals("1", ((TextView) picker.findViewById(R.id.count)).getText().toString());
	}

	/** Upload states: a run skips stored images, and ends (with every key) even when the last ones were stored before. */
	@Test
	public void anUploadRunAfterARetryFinishesPastImagesAlreadyStored() throws Exception {
		ArrayList<String> paths = new ArrayList<>(Arrays.asList(
				So.png(new File(So.app().getFilesDir(), "a.png"), Color.RED).getPath(),
				So.png(new File(So.app().getFilesDir(), "b.png"), Color.BLUE).getPath()));
		Activity upload = So.open(new Intent(So.app(), SOMedicalReportUploadImageActivity.class).putStringArrayListExtra("paths", paths));
		GridView grid = ReportImagesTest.grid(upload, 2);
		// The file paths reach the screen in the paths extra, as a picker result would.
		So.online(true); // on a mobile network, upload asks first
		Screens.click(upload, R.id.rightButton);
		// The connection drops after the tap but before the confirm, so the whole run fails.
		So.online(false);
		So.dialog(R.id.button_confirm);
		So.toast(upload.getString(R.string.report_images_upload_failed));
		So.online(true);
		// Tapping the second cell retries that image alone and waits until its state drawable
		// shows it stored.
		grid.performItemClick(null, 1, 0);
		StubServers.waitFor(() -> ReportImagesTest.state(grid, 1) == R.drawable.upload_state_uploaded);
		// The single retry still ends with the failure toast, and the first image is left
		// unstored.
		So.toast(upload.getString(R.string.report_images_upload_failed));

		Screens.click(upload, R.id.rightButton);
		So.dialog(R.id.button_confirm);
		StubServers.waitFor(upload::isFinishing);
		// The progress reads 1/1 because the second run uploads only the image not yet stored.
		assertEquals(upload.getString(R.string.uploading) + "1/1", ((TextView) upload.findViewById(R.id.upload_medical_images_progress)).getText().toString());
		// The result still carries both paths, including the one stored by the earlier retry.
		assertEquals(2, shadowOf(upload).getResultIntent().getStringArrayListExtra("chose_paths").size());
	}
}
