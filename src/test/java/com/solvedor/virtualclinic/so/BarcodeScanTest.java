/*
 * Takes a second-opinion request to its report step and answers yes. When the scan button asks for
 * the camera permission, the test grants it and opens the barcode scanner. It then toggles the
 * flash on and off and feeds a generated preview frame that carries a Code 128 waybill. Once the
 * scanner finishes, its result is handed back and the waybill must fill the form's order-number
 * field. Requests come from the So helpers, and closeAll runs after the test.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ScanBarCodeActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The waybill scanned from the camera's preview (Robolectric's camera stands in for the device's). */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() throws Exception {
		So.closeAll();
	}

	/** A 640x480 preview frame (NV21: its first 640*480 bytes are the grey image) showing the code. */
	static byte[] frame(String code) throws Exception {
		// Encodes the code as a 560x160 bar image; the frame holds 640*480 luma bytes plus half
		// that again for NV21 chroma, all set to white.
		BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 560, 160);
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 255);
		for (int y = 0; y < bars.getHeight(); y++)
			for (int x = 0; x < bars.getWidth(); x++)
				if (bars.get(x, y))
					f[(y + 160) * 640 + x + 40] = 0;
		return f;
	}

	static Camera camera(Activity scan) throws Exception {
		// Reaches the camera by reflection through the activity's barCodeScanner field and that
		// object's camera field, so renaming either field breaks this helper.
		Field scanner = ScanBarCodeActivity.class.getDeclaredField("barCodeScanner");
		scanner.setAccessible(true);
		Object s = scanner.get(scan);
		Field camera = s.getClass().getDeclaredField("camera");
		camera.setAccessible(true);
		return (Camera) camera.get(s);
	}

	@Test
	public void theScannedWaybillFillsTheFormAndTheFlashToggles() throws Exception {
		Activity main = So.login();
		String id = So.create("m11003");
		So.save(So.load("m11003", id), "REPORTS");
		Activity history = So.history(main, "m11003");
		So.tap(history, id);
		Activity steps = So.open(So.started(history, SOStartToUseActivity.class));
		StubServers.waitFor(() -> steps.findViewById(R.id.select_yes).isShown());
		Screens.click(steps, R.id.select_yes);
		Screens.click(steps, R.id.mail_check_report_scan);
		// The scan tap first requests the camera permission; the test grants it and calls the
		// result callback directly with request code 0, which goes on to start the scanner.
		assertEquals(Manifest.permission.CAMERA, shadowOf(steps).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		steps.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		Intent toScan = So.started(steps, ScanBarCodeActivity.class);
		Activity scan = So.open(toScan);
		Camera camera = camera(scan);
		// Opening the scanner has already started the preview on Robolectric's shadow camera.
		assertTrue(shadowOf(camera).isPreviewing());

		Screens.click(scan, R.id.button_open_flash_light);
		// The first tap sets torch mode and switches the button background to the on drawable; the
		// second tap sets flash mode back to off.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.flash_light_on, shadowOf(scan.findViewById(R.id.button_open_flash_light).getBackground()).getCreatedFromResId());
		Screens.click(scan, R.id.button_open_flash_light);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		// The synthetic frame goes in through the preview callback; the scanner finishes once it
		// decodes, and So.back then hands its result to the steps screen.
		shadowOf(camera).invokePreviewCallback(frame("SF7788990011"));
		StubServers.waitFor(scan::isFinishing);
		So.back(steps, toScan, scan);
		assertEquals("SF7788990011", ((TextView) steps.findViewById(R.id.mail_check_report_order_num)).getText().toString());
	}
}
