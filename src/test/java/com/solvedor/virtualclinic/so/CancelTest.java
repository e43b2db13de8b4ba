/*
 * Checks deleting requests from the request history. A draft deleted by long-press, delete area
 * and confirm leaves the list and can no longer be loaded from the server. A submitted request
 * handled the same way brings the not-allowed toast instead and stays SUBMITTED, both in the list
 * and on the server.
 */
package com.solvedor.virtualclinic.so;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.entity.SORequestBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cancelling a request from the history: a draft goes, a submitted one stays. */
@RunWith(RobolectricTestRunner.class)
public class CancelTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@After
	public void close() {
		So.closeAll();
	}

	/** Long-presses the request's row and taps the delete area it uncovers. */
	static void delete(Activity history, String id) {
		// The history is laid out so that list children exist; only laid-out rows are searched,
		// with child i paired with adapter item i.
		So.layout(history);
		AdapterView<?> list = (AdapterView<?>) history.findViewById(R.id.list_request);
		for (int i = 0; i < list.getChildCount(); i++)
			if (id.equals(((SORequestBean) list.getAdapter().getItem(i)).getRequestId())) {
				View row = list.getChildAt(i);
				// The long-click listener is called directly so the row uncovers its delete area,
				// which is then clicked.
				list.getOnItemLongClickListener().onItemLongClick(list, row, i, 0);
				row.findViewById(R.id.list_item_click_area).performClick();
			}
	}

	/**
	 * Counts adapter items, not laid-out children.
	 */
	static int rows(Activity history) {
		return ((AdapterView<?>) history.findViewById(R.id.list_request)).getAdapter().getCount();
	}

	@Test
	public void aDraftIsDeletedAndASubmittedRequestIsKept() throws Exception {
		Activity main = So.login();
		String draft = So.create("m11008");
		Activity history = So.history(main, "m11008");
		int before = rows(history);
		delete(history, draft);
		So.dialog(R.id.button_confirm);
		StubServers.waitFor(() -> rows(history) == before - 1);
		// Loading the deleted draft now answers Error.
		assertEquals("Error", So.api().loadSO("m11008", draft));

		String id = PurposeTest.atPurpose("m11008", "SF80001");
		So.submit("m11008", id);
		Activity again = So.history(main, "m11008");
		delete(again, id);
		So.toast(again.getString(R.string.prompt_ongoing_request_not_allow_delete));
		assertEquals("SUBMITTED", So.load("m11008", id).getStatus());
		// The count is back to before: the draft is gone and the submitted request has been added.
		assertEquals(before, rows(again));
	}
}
