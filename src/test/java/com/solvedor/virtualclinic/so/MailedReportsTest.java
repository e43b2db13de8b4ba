/*
 * Answers yes on the report step, fills the courier form and goes next. It then checks the
 * in-transit notice texts and the mailing record saved on the server. fillMailing chooses the
 * courier and a three-level area through their chooser screens and hands each result back with
 * So.back. After that it types the address, phone, sender name and waybill.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ChooseAreaActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsUploadingNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.entity.so_use_data.MailInfoBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Step 6, "yes": the paper reports go by courier; the form's details reach the server and the in-transit notice. */
@RunWith(RobolectricTestRunner.class)
public class MailedReportsTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() throws Exception {
		So.closeAll();
	}

	/** Fills the courier form of a screen that holds one (step 6 or the supplementary form). */
	static void fillMailing(Activity a, String waybill, String phone) {
		// Each chooser opens from the intent the form started, and its pick returns through
		// So.back as an activity result for the form.
		Screens.click(a, R.id.express_item);
		Intent toCourier = So.started(a, ChooseItemActivity.class);
		Activity courier = So.open(toCourier);
		So.pick(courier, "SF Express");
		So.back(a, toCourier, courier);
		Screens.click(a, R.id.area_item);
		Intent toArea = So.started(a, ChooseAreaActivity.class);
		Activity area = So.open(toArea);
		// Province, city and district are picked in that order on the same chooser screen.
		So.pick(area, "Guangdong");
		So.pick(area, "Shenzhen");
		So.pick(area, "Nanshan");
		So.back(a, toArea, area);
		Screens.type(a, R.id.back_mail_addr_detail, "科技园路1号");
		Screens.type(a, R.id.back_user_phone, phone);
		Screens.type(a, R.id.name_edit, "吴磊");
		Screens.type(a, R.id.mail_check_report_order_num, waybill);
	}

	@Test
	public void theCourierFormReachesTheServerAndTheInTransitNotice() throws Exception {
		Activity main = So.login();
		String id = So.create("m11002");
		So.save(So.load("m11002", id), "REPORTS");
		Activity history = So.history(main, "m11002");
		So.tap(history, id);
		Activity steps = So.open(So.started(history, SOStartToUseActivity.class));
		StubServers.waitFor(() -> steps.findViewById(R.id.select_yes).isShown());
		Screens.click(steps, R.id.select_yes);
		fillMailing(steps, "SF20240001", "15900001111");
		// The test waits until next becomes enabled after the form has been filled.
		StubServers.waitFor(() -> steps.findViewById(R.id.next_button).isEnabled());
		Screens.click(steps, R.id.next_button);

		Activity notice = So.open(So.started(steps, SORequestStatusReportsUploadingNotifyActivity.class));
		assertEquals("SF Express\nSF20240001", ((TextView) notice.findViewById(R.id.so_notify_express_code_text)).getText().toString());
		// The notice puts province and city on one line separated by a space, then the district,
		// address, name and phone on lines of their own.
		assertEquals("Guangdong Shenzhen\nNanshan\n科技园路1号\n吴磊\n15900001111", ((TextView) notice.findViewById(R.id.so_notify_express_address)).getText().toString());
		UseSOBean saved = So.load("m11002", id);
		assertEquals("REPORTS", saved.getStatus());
		assertEquals("true", saved.getIsCTReportExist());
		MailInfoBean m = saved.getMailings().get(0);
		// The saved mailing holds a courier code, the waybill, an area id, the district as city,
		// the phone and the sender; status stays REPORTS and isCTReportExist is true.
		assertEquals("SF|SF20240001|440305|Nanshan|15900001111|吴磊", m.getExpressCompany() + "|" + m.getWaybillNumber() + "|" + m.getCityId() + "|" + m.getCity() + "|" + m.getMobile() + "|" + m.getSender());
	}
}
