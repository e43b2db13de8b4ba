/*
 * Fills the whole six-step form for member m10005 in one test. It signs the agreement by calling
 * the page's JavaScript interface, then fills each step's fragment and checks that next_button
 * stays disabled until the step is complete. Each step is submitted through next, and what the
 * submit saved is read back from the server with So.request. Child screens are driven through
 * So.forResult: the operation editor, the symptom and frequency choosers, the medicine and report
 * searches, and the report chooser. Date dialogs go through pickDate, and the camera through
 * photo, which writes an image file where the camera intent asked for one. Finally, back leaves to
 * the history, and the reopened draft must land on index 5 with its three reports and show the
 * step-5 medicine on prev.
 */
package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOSignSecurityAgreementActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOWelcomeUseActivity;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataBasicInfoFragment;
import com.solvedor.virtualclinic.fragment.health_data_management.HealthDataSicknessHistoryFragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep3Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep4Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep5Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep6Fragment;
import com.solvedor.virtualclinic.view.YBWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the six steps of a new request (the member's health profile prefills steps 1-2), each submit
 * saved on the server, then the draft reopened from the history at the step it had reached.
 */
@RunWith(RobolectricTestRunner.class)
public class SixStepsTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void stepsEnableWhenCompleteSaveEachSubmitAndTheDraftReopensAtItsStep() {
		Activity main = So.login("13800000010", "Passw0rd10");
		Activity list = So.useList(main);
		So.tapMember(list, "m10005");
		Activity welcome = Screens.next(list, SOWelcomeUseActivity.class);
		Screens.click(welcome, R.id.rightButton);
		Activity agreement = Screens.next(welcome, SOSignSecurityAgreementActivity.class);
		((SOSignSecurityAgreementActivity) shadowOf(((YBWebView) agreement.findViewById(R.id.yb_html_viewer)).getWebView())
				.getJavascriptInterface("android")).confirmSecurityAgreement();
		So.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		Activity use = Screens.next(agreement, SOStartToUseActivity.class);
		// Takes the member's first request from the server as the id of the new draft; later reads
		// all use this id.
		String id = So.requests("m10005").get(0).getRequestId();
		// Step 1 arrives prefilled from the health profile, so next_button turns enabled without
		// any typing.
		StubServers.waitFor(() -> use.findViewById(R.id.next_button).isEnabled());
		StubServers.waitFor(So.waited(1500)); // the page switch the load schedules on a timer (300 ms; more under load)

		// 1 basic profile, from the health profile; a changed weight is saved.
		So.type(So.frag(use, HealthDataBasicInfoFragment.class), R.id.tv_weight, "71");
		// next waits until the pager shows index 1, the second step.
		next(use, 1);
		assertEquals("71", So.request("m10005", id).getBasicInfo().getWeight());
		// 2 sickness history: an operation added on its own screen, the month through the date picker.
		So.frag(use, HealthDataSicknessHistoryFragment.class).findViewById(R.id.health_data_operation_item).performClick();
		// The operation editor is opened from step 2 and returns its entry as a result.
		So.forResult(use, ops -> {
			Screens.click(ops, R.id.yes_layout);
			Screens.type(ops, R.id.name_edit, "阑尾切除术");
			// Save stays disabled with a name but no date.
			assertFalse(ops.findViewById(R.id.rightButton).isEnabled());
			Screens.click(ops, R.id.date_item);
			// DatePicker months count from 0, so 5 is June; the server stores the value as
			// "2015-06".
			pickDate(2015, 5, 1);
			Screens.click(ops, R.id.rightButton);
		});
		next(use, 2);
		// Name and date are joined with a space so that a single comparison checks both.
		assertEquals("阑尾切除术 2015-06", So.request("m10005", id).getSurgeryHistory().getSurgery().get(0).getName() + " "
				+ So.request("m10005", id).getSurgeryHistory().getSurgery().get(0).getDate());
		// 3 diagnoses: complete once name, hospital and date are in.
		View s3 = So.frag(use, SOUseStep3Fragment.class);
		So.type(s3, R.id.name_edit, "高血压");
		So.type(s3, R.id.hospital_of_treatment, "瑞金医院");
		// Name and hospital are typed but the date is missing, so the step is still incomplete.
		assertFalse(use.findViewById(R.id.next_button).isEnabled());
		s3.findViewById(R.id.date_item).performClick();
		// Month 2 is March, stored as "2020-03-15".
		pickDate(2020, 2, 15);
		next(use, 3);
		assertEquals("瑞金医院", So.request("m10005", id).getDiagnosis().get(0).getHospitalName());
		assertEquals("2020-03-15", So.request("m10005", id).getDiagnosis().get(0).getDiagnosisDate());
		// 4 symptoms, chosen from the SYMPTOM list.
		assertFalse(use.findViewById(R.id.next_button).isEnabled());
		// Opens the symptom chooser, whose "Cough" entry is saved as the code COUGH.
		So.frag(use, SOUseStep4Fragment.class).findViewById(R.id.symptomLayout).performClick();
		So.forResult(use, c -> {
			So.tapText(c.getWindow().getDecorView(), "Cough");
			Screens.click(c, R.id.rightButton);
		});
		next(use, 4);
		assertEquals("[COUGH]", So.request("m10005", id).getSymptomCode().toString());
		// 5 medicines: one named through the quick search, one by a photo of its box; the submit moves the state.
		ViewGroup medicines = (ViewGroup) So.frag(use, SOUseStep5Fragment.class).findViewById(R.id.big_item_list_view);
		// The first row is named through the medicine search, using an English term and result.
		medicine(use, medicines.getChildAt(0), q -> So.tapText(So.search(q, R.id.search_meds_name_input, R.id.search_meds_name_result, "aspirin"),
				"Aspirin Enteric-coated Tablets"));
		// Adds a second, empty medicine row through the button's text.
		So.tapText(medicines, use.getString(R.string.medicine_information_add_medicine));
		// An empty second row leaves the step incomplete.
		assertFalse(use.findViewById(R.id.next_button).isEnabled());
		medicine(use, medicines.getChildAt(1), q -> {
			Screens.click(q, R.id.search_meds_name_take_photo_button);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick(); // not on Wi-Fi: go on
			// The picker with the camera button appears only after the Wi-Fi dialog is confirmed,
			// so the test waits for it.
			StubServers.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_camera) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
			// The search screen starts the camera for a result with an EXTRA_OUTPUT URI; the image
			// is written to that path before RESULT_OK with no data is handed back.
			ShadowActivity.IntentForResult camera = shadowOf(q).getNextStartedActivityForResult();
			photo(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			shadowOf(q).receiveResult(camera.intent, Activity.RESULT_OK, null);
		});
		// The step turns complete only some time after the photo arrives, so the test waits
		// instead of asserting at once.
		StubServers.waitFor(() -> use.findViewById(R.id.next_button).isEnabled());
		next(use, 5);
		UseSOBean saved = So.request("m10005", id);
		assertEquals("REPORTS", saved.getStatus());
		// Frequency entry 1 of data_frequency is saved as "BID", and the dosage as typed.
		assertEquals("Aspirin Enteric-coated Tablets BID 100mg", saved.getMedicines().get(0).getName() + " "
				+ saved.getMedicines().get(0).getFrequency() + " " + saved.getMedicines().get(0).getDosage());
		// The photo row stores a generated image name matching android_*.jpg, not a medicine name.
		assertTrue(saved.getMedicines().get(1).getImage().matches("android_.+\\.jpg"));
		// 6 reports: a type from the list, one from the quick search, one typed; submit waits for their images.
		View s6 = So.frag(use, SOUseStep6Fragment.class);
		// This choice is saved as isCTReportExist "false".
		s6.findViewById(R.id.select_no).performClick();
		ListView reports = (ListView) s6.findViewById(R.id.medical_report_view_list);
		reports.getAdapter().getView(0, null, reports).performClick();
		So.forResult(use, c -> {
			// The chooser's list loads in the background; the test waits for the entry before
			// tapping it.
			StubServers.waitFor(() -> So.find(c.getWindow().getDecorView(), "MRI report") != null);
			So.tapText(c.getWindow().getDecorView(), "MRI report");
			Screens.click(c, R.id.quick_search_entry);
			So.forResult(c, q -> So.tapText(So.search(q, R.id.filter_doctor_edit, R.id.quick_search_result, "ultra"), "Ultrasound report"));
			Screens.click(c, R.id.quick_search_entry);
			So.forResult(c, q -> {
				// A term with no match shows empty_hint, and confirm then adds the typed text as a
				// report title.
				Screens.type(q, R.id.filter_doctor_edit, "Gene panel");
				StubServers.waitFor(() -> q.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE);
				Screens.click(q, R.id.confirm);
			});
			Screens.click(c, R.id.rightButton);
		});
		// The three reports appear in the order they were added.
		assertEquals("[MRI report, Ultrasound report, Gene panel]", titles(reports));
		assertFalse(use.findViewById(R.id.next_button).isEnabled());

		// Back saves and leaves to the history; the draft reopens at step 6 with what was saved.
		Screens.click(use, R.id.leftButton);
		Activity history = Screens.next(use, SOServiceHistoryActivity.class);
		saved = So.request("m10005", id);
		// Back saved the step-6 choices even though next_button was disabled.
		assertEquals("false", saved.getIsCTReportExist());
		assertEquals(3, saved.getMedicalReports().size());
		ListView rows = (ListView) history.findViewById(R.id.list_request);
		StubServers.waitFor(() -> rows.getAdapter().getCount() == 1);
		// Position 0 is the only row, the draft; the null view is not used.
		rows.performItemClick(null, 0, 0);
		Activity again = Screens.next(history, SOStartToUseActivity.class);
		ViewPager pager = (ViewPager) again.findViewById(R.id.view_pager);
		// The wait covers both the page index and the restored report titles, since both load in
		// the background.
		StubServers.waitFor(() -> pager.getCurrentItem() == 5 && titles((ListView) So.frag(again, SOUseStep6Fragment.class)
				.findViewById(R.id.medical_report_view_list)).equals("[MRI report, Ultrasound report, Gene panel]"));
		// Waits in real time for the scheduled page switch again before prev is tapped.
		StubServers.waitFor(So.waited(1500));
		Screens.click(again, R.id.prev_button);
		assertEquals(4, pager.getCurrentItem());
		// Step 5 shows the medicine saved earlier.
		assertTrue(So.find(So.frag(again, SOUseStep5Fragment.class), "Aspirin Enteric-coated Tablets") != null);
	}

	/** Fills a medicine row: its name (through the given search screen), the second frequency and a dosage. */
	private static void medicine(Activity use, View row, Consumer<Activity> name) {
		// The name comes first: the caller's steps run on the search screen, started for a result.
		row.findViewById(R.id.medicines_item).performClick();
		So.forResult(use, name);
		row.findViewById(R.id.frequency_item).performClick();
		// Picks the second entry of data_frequency by its text in the chooser.
		So.forResult(use, c -> So.tapText(c.getWindow().getDecorView(), use.getResources().getStringArray(R.array.data_frequency)[1]));
		So.type(row, R.id.dosage_value, "100mg");
	}

	private static void pickDate(int year, int month, int day) {
		// Idles so the date dialog opened by the tap exists before getLatestDialog reads it.
		So.idle();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
		// button_ok applies the date set on the picker and closes the dialog.
		picker.findViewById(R.id.button_ok).performClick();
		So.idle();
	}

	/** The camera's picture of the box. */
	private static void photo(String path) {
		try {
			// A blank 64 by 48 RGB image written in PNG format, enough for the app to find a file
			// at the camera path.
			BufferedImage box = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			ImageIO.write(box, "png", new File(path));
		} catch (Exception e) {
			// Turns a write failure into an AssertionError so the test fails at this point.
			throw new AssertionError(e);
		}
	}

	/** Taps "next" once the step is complete and waits for the next page. */
	private static void next(Activity use, int page) {
		// Idles so the fragment has updated next_button before the enabled check.
		So.idle();
		assertTrue(use.findViewById(R.id.next_button).isEnabled());
		Screens.click(use, R.id.next_button);
		// Waits for the target page index, since the move follows the server save.
		StubServers.waitFor(() -> ((ViewPager) use.findViewById(R.id.view_pager)).getCurrentItem() == page);
	}

	private static String titles(ListView reports) {
		java.util.List<String> t = new java.util.ArrayList<String>();
		// Reads every adapter row except the last; for example, 4 rows give 3 titles.
		for (int i = 0; i < reports.getAdapter().getCount() - 1; i++)
			t.add(((TextView) reports.getAdapter().getView(i, null, reports).findViewById(R.id.report_title)).getText().toString());
		return t.toString();
	}
}
