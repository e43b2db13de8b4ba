/*
 * Takes a request to the purpose step and chooses two purposes with free text, plus a call-back
 * time, through their chooser screens. It then submits and checks the saved request and the wait
 * notice's link to the supplement guide. atPurpose builds such a request through the server: it
 * saves mailed reports with a waybill at REPORTS, then moves the request to PURPOSE as staff.
 * CancelTest reuses it.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.ChooseMultiItemsActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestPurposeActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsWaitResultNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOSupplementReportGuideActivity;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The purpose page: purposes and the call-back time submit the request; the wait notice leads to the supplement guide. */
@RunWith(RobolectricTestRunner.class)
public class PurposeTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() throws Exception {
		So.closeAll();
	}

	/** A request whose mailed reports the centre has received (the step before the purpose). */
	static String atPurpose(String member, String waybill) {
		String id = So.create(member);
		UseSOBean b = So.load(member, id);
		b.setIsCTReportExist("true");
		b.setMailings(Arrays.asList(So.mail(waybill)));
		So.save(b, "REPORTS");
		// The staff step runs after the member-side save, so the request reaches PURPOSE only
		// through the staff step.
		So.staff(id, "PURPOSE");
		return id;
	}

	@Test
	public void purposesAndCallBackTimeSubmitTheRequest() throws Exception {
		Activity main = So.login();
		String id = atPurpose("m11004", "EMS30001");
		Activity history = So.history(main, "m11004");
		So.tap(history, id);
		Activity purpose = So.open(So.started(history, SORequestPurposeActivity.class));
		// Submit starts disabled on a freshly opened purpose page.
		assertEquals(false, purpose.findViewById(R.id.so_submit_purpose_btn).isEnabled());

		Screens.click(purpose, R.id.so_request_purpose);
		Intent toMulti = So.started(purpose, ChooseMultiItemsActivity.class);
		Activity multi = So.open(toMulti);
		ListView items = (ListView) multi.findViewById(R.id.list);
		// Clicking positions 0 and 3 selects two purposes, which are saved as DIAGNOSIS and
		// MEDICINE.
		items.performItemClick(null, 0, 0);
		items.performItemClick(null, 3, 0);
		So.layout(multi);
		Screens.type(multi, R.id.input, "A second look at the CT");
		Screens.click(multi, R.id.rightButton);
		So.back(purpose, toMulti, multi);
		Screens.click(purpose, R.id.so_call_back);
		Intent toTime = So.started(purpose, ChooseItemActivity.class);
		Activity time = So.open(toTime);
		So.pick(time, "Morning (9:00-12:00)");
		So.back(purpose, toTime, time);
		Screens.click(purpose, R.id.so_submit_purpose_btn);

		Activity wait = So.open(So.started(purpose, SORequestStatusReportsWaitResultNotifyActivity.class));
		UseSOBean saved = So.load("m11004", id);
		// The submitted request carries status SUBMITTED, timing MORNING, the two purpose codes
		// and the typed text.
		assertEquals("SUBMITTED|MORNING|[DIAGNOSIS, MEDICINE]|A second look at the CT", saved.getStatus() + "|" + saved.getCallbackTiming()
				+ "|" + saved.getPurpose().getCode() + "|" + saved.getPurpose().getInput());
		Screens.click(wait, R.id.report_guide);
		Activity guide = So.open(So.started(wait, SOSupplementReportGuideActivity.class));
		// The guide loads its address after opening, so the test polls for the expected text.
		StubServers.waitFor(() -> ((TextView) guide.findViewById(R.id.address_view)).getText().toString().equals("上海市徐汇区漕溪北路88号5楼"));
	}
}
