/*
 * Follows a supplementary mailing from member m11006's history to the server. The path runs
 * through the wait notice, the guide and the form. On the way it checks two things: backing out of
 * the form starts nothing, and a reopened form is prefilled from the last mailing. The submit must
 * open the uploading notice, finish the guide, and store a second mailing. The form and courier
 * helpers are shared with SoRulesTest, and the form helper's wait relies on the sender name of the
 * mailing made at the purpose step.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsUploadingNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsWaitResultNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOSupplementReportActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOSupplementReportGuideActivity;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Supplementary reports mailed while the request waits for the experts. */
@RunWith(RobolectricTestRunner.class)
public class SupplementTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() {
		So.closeAll();
	}

	/**
	 * Reads a TextView's current text; it fails with a cast error if the id names another view
	 * type.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The form with the return address of the last mailing, once it is filled in. */
	static Activity form(Intent intent) {
		// Waits for the sender name, as the prefill from the last mailing arrives after the screen
		// opens.
		Activity form = So.open(intent);
		StubServers.waitFor(() -> text(form, R.id.name_edit).equals("周杰"));
		return form;
	}

	/**
	 * Opens the courier chooser, taps the named row once the list shows it, and hands the
	 * chooser's result back to the form.
	 */
	static void courier(Activity form, String name) {
		Screens.click(form, R.id.express_item);
		Intent toCourier = So.started(form, ChooseItemActivity.class);
		Activity courier = So.open(toCourier);
		So.pick(courier, name);
		So.back(form, toCourier, courier);
	}

	@Test
	public void aSupplementaryMailingFromTheWaitNoticeReachesTheServer() throws Exception {
		Activity main = So.login();
		String id = PurposeTest.atPurpose("m11006", "YTO50001");
		So.submit("m11006", id);
		Activity history = So.history(main, "m11006");
		So.tap(history, id);
		Activity wait = So.open(So.started(history, SORequestStatusReportsWaitResultNotifyActivity.class));
		Screens.click(wait, R.id.report_guide);
		Activity guide = So.open(So.started(wait, SOSupplementReportGuideActivity.class));
		// Waits until the guide has loaded the receiver's address.
		StubServers.waitFor(() -> text(guide, R.id.receiver_view).equals("第二诊疗意见服务中心"));
		Screens.click(guide, R.id.go_check_report_button);
		Activity form = form(So.started(guide, SOSupplementReportActivity.class));
		// The back button finishes the form without starting another screen.
		Screens.click(form, R.id.leftImageButton);
		assertTrue(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());

		Screens.click(guide, R.id.go_check_report_button);
		Activity again = form(So.started(guide, SOSupplementReportActivity.class));
		// The phone, street and two-line area come from the mailing made at the purpose step.
		assertEquals("13800000011|漕溪北路2号|Shanghai Shanghai\nXuhui", text(again, R.id.back_user_phone) + "|"
				+ text(again, R.id.back_mail_addr_detail) + "|" + ((com.solvedor.virtualclinic.view.start_to_use_so.MailCheckReportView) again.findViewById(R.id.mail_report_view)).getAreaValue());
		courier(again, "EMS");
		Screens.type(again, R.id.mail_check_report_order_num, "EMS60002");
		Screens.click(again, R.id.submit_button);

		Activity notice = So.open(So.started(again, SORequestStatusReportsUploadingNotifyActivity.class));
		assertEquals("EMS\nEMS60002", text(notice, R.id.so_notify_express_code_text));
		// A successful submit also finishes the guide that led to the form.
		assertTrue(guide.isFinishing());
		UseSOBean saved = So.load("m11006", id);
		assertEquals(2, saved.getMailings().size());
		MailInfoBean m = saved.getMailings().get(1);
		// The courier and waybill are the new ones, while the city id, city name and sender are
		// kept from the prefilled address.
		assertEquals("EMS|EMS60002|310104|Xuhui|周杰", m.getExpressCompany() + "|" + m.getWaybillNumber() + "|" + m.getCityId() + "|" + m.getCity() + "|" + m.getSender());
	}
}
