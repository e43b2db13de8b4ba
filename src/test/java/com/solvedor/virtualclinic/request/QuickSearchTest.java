/*
 * Runs under the zh-rCN qualifier, so the searches list their results in Chinese. The draft is
 * prepared through the API: a new SO_STANDARD request for m10002 gets one medicine and the status
 * REPORTS, and updateSO must return an empty string. Opened from the history, the form lands on
 * pager index 5. The test then goes back one step and renames the medicine through the medicine
 * search, after a term that matches nothing. On the last step it adds a report through the report
 * chooser's quick search. Leaving with the left button saves both choices, and the server copy is
 * checked.
 */
package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.so_use_data.MedicineBean;
import com.solvedor.virtualclinic.entity.so_use_data.UseSOBean;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep5Fragment;
import com.solvedor.virtualclinic.fragment.so_use_step_management.SOUseStep6Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Job 5: the medicine and medical-report quick searches, in Chinese, on a draft whose first five steps are done. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class QuickSearchTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void searchesListTheMatchesInTheAppsLanguageAndFillTheRow() {
		Activity main = So.login("13800000010", "Passw0rd10");
		String id = So.newRequest("m10002", "SO_STANDARD");
		UseSOBean draft = So.request("m10002", id);
		MedicineBean medicine = new MedicineBean();
		medicine.setName("Paracetamol");
		medicine.setFrequency("QD");
		medicine.setDosage("1");
		draft.setMedicines(Collections.singletonList(medicine));
		draft.setStatus("REPORTS");
		// updateSO signals success with an empty string, as asserted; any other text means the
		// save failed.
		assertEquals("", new SecondOpinionApi(So.app()).updateSO(draft));

		Activity list = So.useList(main);
		So.tapMember(list, "m10002");
		Activity history = Screens.next(list, SOServiceHistoryActivity.class);
		ListView rows = (ListView) history.findViewById(R.id.list_request);
		// The history list loads in the background; the single row is the draft made above.
		StubServers.waitFor(() -> rows.getAdapter().getCount() == 1);
		// A null view is enough here; only position 0 is used to open the row.
		rows.performItemClick(null, 0, 0);
		Activity use = Screens.next(history, SOStartToUseActivity.class);
		ViewPager pager = (ViewPager) use.findViewById(R.id.view_pager);
		// A draft in state REPORTS reopens at pager index 5, the sixth step.
		StubServers.waitFor(() -> pager.getCurrentItem() == 5);

		// So.waited measures wall-clock time, not looper time, so the real timer the load
		// scheduled can fire before prev_button is tapped.
		StubServers.waitFor(So.waited(400)); // the page switch the load schedules on a timer
		Screens.click(use, R.id.prev_button);
		View s5 = So.frag(use, SOUseStep5Fragment.class);
		s5.findViewById(R.id.medicines_item).performClick();
		// forResult opens the screen the form started for a result, runs the steps, waits for it
		// to finish and hands its result back to the form.
		So.forResult(use, q -> {
			// A term with no match still makes the result container visible; the test waits for
			// that before searching again.
			Screens.type(q, R.id.search_meds_name_input, "无此药");
			StubServers.waitFor(() -> q.findViewById(R.id.result_list_container).getVisibility() == View.VISIBLE);
			// search waits until the list is visible and has at least one row, then the matching
			// row is tapped.
			So.tapText(So.search(q, R.id.search_meds_name_input, R.id.search_meds_name_result, "阿司匹林"), "阿司匹林肠溶片");
		});

		// next_button moves from step 5 back to index 5, which the wait confirms.
		Screens.click(use, R.id.next_button);
		StubServers.waitFor(() -> pager.getCurrentItem() == 5);
		View s6 = So.frag(use, SOUseStep6Fragment.class);
		// select_no is chosen before a report is added, on the same fragment.
		s6.findViewById(R.id.select_no).performClick();
		ListView reports = (ListView) s6.findViewById(R.id.medical_report_view_list);
		// Builds the first report row from the adapter and taps it, which starts the report
		// chooser for a result.
		reports.getAdapter().getView(0, null, reports).performClick();
		So.forResult(use, chooser -> {
			Screens.click(chooser, R.id.quick_search_entry);
			So.forResult(chooser, q -> {
				// A report term with no match shows empty_hint instead of a list.
				Screens.type(q, R.id.filter_doctor_edit, "无此报告");
				StubServers.waitFor(() -> q.findViewById(R.id.empty_hint).getVisibility() == View.VISIBLE);
				So.tapText(So.search(q, R.id.filter_doctor_edit, R.id.quick_search_result, "超声"), "超声报告");
			});
			// The chooser's right button confirms the picked report and closes the chooser.
			Screens.click(chooser, R.id.rightButton);
		});
		// Back saves both choices.
		Screens.click(use, R.id.leftButton);
		// Screens.next checks that leaving lands on the history screen.
		Screens.next(use, SOServiceHistoryActivity.class);
		UseSOBean saved = So.request("m10002", id);
		// The server copy shows the medicine name chosen in the search and the report type stored
		// as ULTRASOUND.
		assertEquals("阿司匹林肠溶片", saved.getMedicines().get(0).getName());
		assertEquals("ULTRASOUND", saved.getMedicalReports().get(0).getType());
	}
}
