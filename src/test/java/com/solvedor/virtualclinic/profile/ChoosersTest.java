/*
 * Checks the single- and multi-choice pickers reached from a family member's health data. After
 * logging in through Steps, the test opens the family list and picks the row with the wanted name,
 * then opens that member's health data page. Each picker is built from the intent the health page
 * started, and Steps.back feeds its result back to that page. The page's detail text and
 * visibility are then asserted after every pick, so each round trip depends on the previous one
 * having updated the page.
 */
package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ChooseFamilyMemberInfoActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.ChooseMultiItemsActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.MyHealthDataManagementActivity;
import com.solvedor.virtualclinic.entity.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void singleAndMultiChoiceReturnWhatWasPickedToTheirCaller() {
		ActivityController<MainActivity> main = Steps.launchToMeTab();
		Screens.click(main.get(), R.id.my_family);
		// The family click comes before login, and the family list is expected to open from the
		// main activity once login ends.
		Steps.login(main, main.get(), "13800000071", "Passw0rd71");
		Activity list = Screens.next(main.get(), MyFamilyMemberListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView_member);
		// Waits for more than one row, then scans from the top and stops at the first row whose
		// name matches.
		StubServers.waitFor(() -> rows.getAdapter().getCount() > 1);
		int p = 0;
		while (!"周建军".equals(((UserBean) rows.getAdapter().getItem(p)).getName()))
			p++;
		// performItemClick needs a row view, so one is built from the adapter for the found
		// position.
		rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, 0);
		Activity menu = Screens.next(list, ChooseFamilyMemberInfoActivity.class);
		Screens.click(menu, R.id.view_health_data);
		Activity h = Screens.next(menu, MyHealthDataManagementActivity.class);
		// Polls because the health page loads the member's data asynchronously.
		StubServers.waitFor(() -> "周建军".equals(HealthDataTest.text(h, R.id.tv_name)));

		// single choice: the current value is ticked; the pick comes back and redraws the female rows
		assertEquals(View.GONE, h.findViewById(R.id.medicine_submit_edit_container).getVisibility());
		Screens.click(h, R.id.health_data_gender_item);
		// The click only records a started intent. Screens.open builds the chooser from it so its
		// result can be delivered back to the health page later.
		Intent started = Steps.started(h, ChooseItemActivity.class);
		Activity single = Screens.open(started);
		ListView items = (ListView) single.findViewById(R.id.list);
		// Row 0 is ticked as the current value and row 1 is not.
		assertEquals(View.VISIBLE, items.getAdapter().getView(0, null, items).findViewById(R.id.icon).getVisibility());
		assertEquals(View.GONE, items.getAdapter().getView(1, null, items).findViewById(R.id.icon).getVisibility());
		Steps.pick(single, R.id.list, "Female");
		Steps.back(h, started, single);
		assertEquals("Female", HealthDataTest.detail(h, R.id.health_data_gender_item));
		// After Female comes back, the submit-edit container must become visible.
		assertEquals(View.VISIBLE, h.findViewById(R.id.medicine_submit_edit_container).getVisibility());

		// multi-choice: "yes" shows the items; free text alone or ticked items enable save
		Screens.click(h, R.id.health_data_drug_allergy_item);
		started = Steps.started(h, ChooseMultiItemsActivity.class);
		Activity multi = Screens.open(started);
		ListView choices = (ListView) multi.findViewById(R.id.list);
		assertEquals(View.VISIBLE, choices.getVisibility());
		// Save starts disabled, and the last list entry is not selectable.
		assertFalse(multi.findViewById(R.id.rightButton).isEnabled());
		assertFalse(choices.getAdapter().isEnabled(choices.getAdapter().getCount() - 1));
		// Free text alone is enough to enable save.
		Screens.type(multi, R.id.input, "dust");
		assertTrue(multi.findViewById(R.id.rightButton).isEnabled());
		Steps.pick(multi, R.id.list, "Seafood");
		Steps.pick(multi, R.id.list, "Pollen");
		Steps.titleRight(multi);
		Steps.back(h, started, multi);
		// The result lists the picks in the order they were ticked, then the free text, separated
		// by newlines.
		assertEquals("Seafood\nPollen\ndust", HealthDataTest.detail(h, R.id.health_data_drug_allergy_item));

		Screens.click(h, R.id.health_data_drug_allergy_item);
		started = Steps.started(h, ChooseMultiItemsActivity.class);
		multi = Screens.open(started);
		// Choosing no hides the list, and saving then reports None.
		Screens.click(multi, R.id.btn_no);
		assertEquals(View.GONE, multi.findViewById(R.id.list).getVisibility());
		Steps.titleRight(multi);
		Steps.back(h, started, multi);
		assertEquals("None", HealthDataTest.detail(h, R.id.health_data_drug_allergy_item));
	}
}
