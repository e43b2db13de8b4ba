/*
 * Drives second-opinion requests through their states and checks three rules: which screen each
 * history row opens, when the reports step counts as complete, and how medicine and report
 * searches reach the search server. State changes reach the stub servers in three ways. move
 * updates a request through the app's API as a user would. staff posts a status straight to a
 * staff endpoint. sendMailing with a mail record logs the shipped paper reports. route taps a
 * history row and returns the intent it started, so each tap re-reads the request's current state.
 */
package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestPurposeActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsUploadingNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsWaitResultNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBasicExistChooseBean;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.MedicalReportBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.view.start_to_use_so.MedicalReportView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/** The rules the second-opinion jobs rest on: routing by state code, step completeness, the Solr query. */
@RunWith(RobolectricTestRunner.class)
public class SoRulesTest {
	/**
	 * The stub servers start once for the whole class, so every test shares their data and the
	 * requests created here build up across tests.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void historyOpensTheScreenOfEachRequestsStateCode() {
		Activity main = So.login("13800000010", "Passw0rd10");
		SecondOpinionApi api = new SecondOpinionApi(So.app());
		// The three requests are made in this order, and the checks below expect history rows 0, 1
		// and 2 to be the closed, the answered and the open request.
		staff(So.newRequest("m10007", "SO_STANDARD"), "CLOSED");
		String done = So.newRequest("m10007", "SO_STANDARD");
		move(done, "REPORTS");
		// Throughout these tests an empty string from an API call means the call succeeded.
		assertEquals("", api.sendMailing("m10007", done, mail("SF-1")));
		// The answered request goes REPORTS, then mailing, then staff PURPOSE, then SUBMITTED,
		// then staff DONE, the full path before an answer.
		staff(done, "PURPOSE");
		move(done, "SUBMITTED");
		staff(done, "DONE");
		String open = So.newRequest("m10007", "SO_STANDARD");

		Activity list = So.useList(main);
		So.tapMember(list, "m10007");
		Activity history = Screens.next(list, SOServiceHistoryActivity.class);
		ListView rows = (ListView) history.findViewById(R.id.list_request);
		// The list fills after the server replies, so the test polls until all three rows are
		// present before tapping any.
		StubServers.waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals(history.getString(R.string.so_history_request_colsed), route(history, 0, ResultWithLinkActivity.class).getStringExtra("subTitle"));
		// getIntExtra falls back to -1 here, so a fresh request opens the start screen with no
		// step_index or with -1.
		assertEquals(-1, route(history, 2, SOStartToUseActivity.class).getIntExtra("step_index", -1));
		move(open, "REPORTS");
		// The same row now opens step 5 because the request's status is REPORTS; the row is tapped
		// again after each change.
		assertEquals(5, route(history, 2, SOStartToUseActivity.class).getIntExtra("step_index", -1));
		assertEquals("", api.sendMailing("m10007", open, mail("SF-2")));
		// After mailing, the row opens the uploading notice, and the waybill number travels as the
		// "order" extra.
		assertEquals("SF-2", route(history, 2, SORequestStatusReportsUploadingNotifyActivity.class).getStringExtra("order"));
		staff(open, "PURPOSE");
		route(history, 2, SORequestPurposeActivity.class);
		move(open, "SUBMITTED");
		route(history, 2, SORequestStatusReportsWaitResultNotifyActivity.class);

		// The answered request's page links back to the history, which shows the same member again.
		Intent answered = route(history, 1, ResultWithLinkActivity.class);
		// Row 1 is the DONE request, so its result page shows the answer-return subtitle, not the
		// closed one.
		assertEquals(history.getString(R.string.so_history_answer_return), answered.getStringExtra("subTitle"));
		Activity result = Screens.open(answered);
		Screens.click(result, R.id.tv_main_link);
		Activity back = Screens.next(result, SOServiceHistoryActivity.class);
		// The welcome line must greet the same member whose mailing was recorded, which shows the
		// link reopened this member's history.
		StubServers.waitFor(() -> So.text(back, R.id.welcome_name).equals("Hi, 周丽"));
	}

	@Test
	public void theReportsStepIsCompleteOnlyWhenEveryReportHasAnImage() {
		// A plain host activity is enough because the view is checked on its own, with no server
		// involved.
		Activity host = Robolectric.setupActivity(Activity.class);
		MedicalReportView reports = new MedicalReportView(host);
		MedicalReportBean ct = new MedicalReportBean();
		ct.setType("CT");
		MedicalReportBean typed = new MedicalReportBean();
		typed.setInput("Gene panel");
		typed.setImages(new ArrayList<String>(Collections.singletonList("android_a.jpg")));
		// The CT report has a type but no image; the typed report has input text and one image.
		reports.setReports(new ArrayList<MedicalReportBean>(Arrays.asList(ct, typed)), true);
		// One report without an image is enough to keep the step incomplete.
		assertFalse(reports.allReportsFilled());
		ct.setImages(new ArrayList<String>(Collections.singletonList("android_b.jpg")));
		assertTrue(reports.allReportsFilled());
	}

	@Test
	public void quickSearchSendsTheEscapedTermAsAPhraseToTheCoreOfTheAppsLanguage() throws Exception {
		So.login("13800000010", "Passw0rd10");
		// "a-b c" finds nothing; the log below shows how it was sent: hyphen escaped with a
		// backslash (%5C), space as +, the whole term quoted, to the vir-medicine-en core.
		assertEquals(0, new SecondOpinionApi(So.app()).searchMedicine("a-b c").size());
		// A copy of the app configuration set to simplified Chinese gives a context whose API
		// builds its queries for that locale.
		Configuration zh = new Configuration(So.app().getResources().getConfiguration());
		zh.setLocale(Locale.SIMPLIFIED_CHINESE);
		Context zhApp = So.app().createConfigurationContext(zh);
		assertEquals("CT", new SecondOpinionApi(zhApp).searchMedicalReports("CT检查").get(0).getCode());
		// The stub server writes each request to this log, read relative to the working directory.
		String log = new String(Files.readAllBytes(Paths.get("target/stub-server.log")), StandardCharsets.UTF_8);
		assertTrue(log.contains("SOLR GET /solr/vir-medicine-en/select?indent=on&q=\"a%5C-b+c\"&wt=json HTTP/1.1"));
		// The Chinese term is sent percent-encoded in UTF-8 inside quotes to the medical-report
		// core.
		assertTrue(log.contains("SOLR GET /solr/medical-report/select?indent=on&q=\"CT%E6%A3%80%E6%9F%A5\"&wt=json HTTP/1.1"));
	}

	/** Taps the history row and returns the intent of the screen it opened. */
	private static Intent route(Activity history, int row, Class<? extends Activity> expected) {
		ListView rows = (ListView) history.findViewById(R.id.list_request);
		// The row is clicked with no view; its position and id are both the row index.
		rows.performItemClick(null, row, row);
		Intent[] started = new Intent[1];
		// A one-element array lets the lambda store the intent it polls for, since a lambda can
		// only capture effectively final locals.
		StubServers.waitFor(() -> (started[0] = shadowOf(history).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** Moves the request on as the app's last steps do (reports checked by the server, purpose and call-back time). */
	private static void move(String id, String status) {
		// Each move reloads the request and also sets a DIAGNOSIS purpose and an ANYTIME
		// call-back, so later states find those fields filled.
		UseSOBean b = So.request("m10007", id);
		b.setStatus(status);
		HealthProfileBasicExistChooseBean purpose = new HealthProfileBasicExistChooseBean();
		purpose.setCode(Collections.singletonList("DIAGNOSIS"));
		b.setPurpose(purpose);
		b.setCallbackTiming("ANYTIME");
		assertEquals("", new SecondOpinionApi(So.app()).updateSO(b));
	}

	private static MailInfoBean mail(String waybill) {
		// Every mail record is the same except for its waybill number, which later shows up as the
		// "order" extra.
		MailInfoBean m = new MailInfoBean();
		m.setExpressCompany("SF");
		m.setWaybillNumber(waybill);
		m.setSender("周丽");
		m.setMobile("13500000107");
		m.setAddress("漕溪北路1号");
		m.setCityId("310104");
		return m;
	}

	/** A staff move outside the app (paper reports received, expert replied, closed). */
	private static void staff(String id, String status) {
		// The staff endpoint takes the new status as a form field and must answer with
		// "success":true.
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("status", status);
		assertTrue(HttpClient.post(So.app(), "https://api.medservice.example/staff/so-requests/" + id + "/status", form).contains("\"success\":true"));
	}
}
