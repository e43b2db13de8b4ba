/*
 * Walks requests of member m11005 through their states and checks which page the history opens for
 * each. States are set through the API helpers (create, save, submit) and through the staff route,
 * and each check opens the history afresh. A freshly created request is still a draft. One request
 * goes from draft to closed. Another goes from reports to submitted to done, and on the way its
 * notice shows the saved mailing.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsUploadingNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SORequestStatusReportsWaitResultNotifyActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A request opened from the history goes to the page its state calls for. */
@RunWith(RobolectricTestRunner.class)
public class StatusPagesTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() {
		So.closeAll();
	}

	/**
	 * Opens the history each time so its list reflects the state just set, asserts which screen
	 * the row tap starts, and opens that screen.
	 */
	static Activity page(Activity main, String id, Class<?> expected) {
		Activity history = So.history(main, "m11005");
		So.tap(history, id);
		return So.open(So.started(history, expected));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void eachStateOpensItsPage() throws Exception {
		Activity main = So.login();
		String draft = So.create("m11005");
		// A request just created opens the step screen.
		page(main, draft, SOStartToUseActivity.class);
		So.staff(draft, "CLOSED");
		Activity closed = page(main, draft, ResultWithLinkActivity.class);
		assertEquals(closed.getString(R.string.so_history_request_colsed), text(closed, R.id.title));

		String id = So.create("m11005");
		UseSOBean b = So.load("m11005", id);
		b.setIsCTReportExist("true");
		b.setMailings(Arrays.asList(So.mail("ZTO40001")));
		// A saved CT report flag and one mailing put the request at the reports state, whose page
		// is the uploading notice.
		So.save(b, "REPORTS");
		Activity post = page(main, id, SORequestStatusReportsUploadingNotifyActivity.class);
		assertEquals("SF Express\nZTO40001", text(post, R.id.so_notify_express_code_text));
		// The city id 310104 is shown as the area names, followed by the street, sender and phone.
		assertEquals("Shanghai Shanghai Xuhui\n漕溪北路2号\n周杰\n13800000011", text(post, R.id.so_notify_express_address));

		// The staff route moves the request back to the purpose step so that submit can move it on
		// to waiting for the experts.
		So.staff(id, "PURPOSE");
		So.submit("m11005", id);
		page(main, id, SORequestStatusReportsWaitResultNotifyActivity.class);
		So.staff(id, "DONE");
		Activity replied = page(main, id, ResultWithLinkActivity.class);
		assertEquals(replied.getString(R.string.so_history_answer_return), text(replied, R.id.title));
	}
}
