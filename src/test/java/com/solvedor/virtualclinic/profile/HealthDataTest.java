/*
 * Edits a family member's health data on the health data screen, saves it and reads it back from
 * the stub server. The first test opens an existing member from the family list, sets fields
 * through choosers, toggles and text boxes, then compares the server's stored codes field by
 * field. It then reopens the screen and checks that the saved values are shown. The second test
 * follows the wizard that appears after a login from the welcome page: each save moves to the next
 * page, and the last save closes the screen. The helpers open a member's health data, pick a value
 * in a chooser row, and fetch the server profile or a view's text.
 */
package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ChooseFamilyMemberInfoActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.ChooseMultiItemsActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.MyHealthDataManagementActivity;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.api.DataCache;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.view.ExpandItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HealthDataTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void aMembersHealthDataIsEditedOnEveryPageSavedAndShownAgain() {
		ActivityController<MainActivity> main = Steps.launchToMeTab();
		Screens.click(main.get(), R.id.my_family);
		Steps.login(main, main.get(), "13800000071", "Passw0rd71");
		Activity list = Screens.next(main.get(), MyFamilyMemberListActivity.class);
		Activity h = open(list, "周琳");
		// open waits until the name field is filled, so this also confirms the screen loaded the
		// chosen member.
		assertEquals("周琳", text(h, R.id.tv_name));

		Screens.type(h, R.id.tv_stature, "165");
		Screens.type(h, R.id.tv_weight, "55");
		// row opens the chooser, picks the label and asserts the row now shows that label, so a
		// chooser that returned nothing fails here rather than at save.
		row(h, R.id.health_data_blood_type_item, ChooseItemActivity.class, "AB");
		row(h, R.id.health_data_life_state_item, ChooseItemActivity.class, "With family");
		row(h, R.id.health_data_work_state_item, ChooseMultiItemsActivity.class, "Teacher");
		row(h, R.id.health_data_sport_habit_item, ChooseItemActivity.class, "Sometimes");
		Screens.click(h, R.id.health_data_pat_toggle_icon);
		row(h, R.id.health_data_frequency_of_eating_out_item, ChooseItemActivity.class, "Rarely");
		row(h, R.id.health_data_water_intake_item, ChooseItemActivity.class, "1 to 2 litres a day");
		row(h, R.id.health_data_smoking_habit_item, ChooseItemActivity.class, "Never");
		row(h, R.id.health_data_drink_habit_item, ChooseItemActivity.class, "Sometimes");
		row(h, R.id.health_data_menstruation_cycle_item, ChooseItemActivity.class, "21 to 35 days");
		row(h, R.id.health_data_menstruation_situation_item, ChooseItemActivity.class, "Normal");
		Screens.click(h, R.id.medicine_submit_proof_multiple_proof_toggle);
		row(h, R.id.health_data_pregnancy_times_item, ChooseItemActivity.class, "2");
		row(h, R.id.health_data_bear_times_item, ChooseItemActivity.class, "1");
		row(h, R.id.health_data_family_history_item, ChooseMultiItemsActivity.class, "Diabetes");
		row(h, R.id.health_data_personal_sickness_item, ChooseMultiItemsActivity.class, "Asthma");
		row(h, R.id.health_data_drug_allergy_item, ChooseMultiItemsActivity.class, "Penicillin");
		// The single save sends every section at once. The success toast and the screen finishing
		// show the server accepted it.
		Steps.titleRight(h);
		Steps.toast(h.getString(R.string.common_submitted_successfully));
		assertTrue(h.isFinishing());

		// The profile is read straight from the server rather than from the screen.
		JSONObject p = profile("m7101");
		String[] paths = {"basicInfo.height", "basicInfo.weight", "basicInfo.bloodType", "lifeStyle.living", "lifeStyle.careerStatus",
				"lifeStyle.careerCode", "lifeStyle.exerciseHabit", "lifeStyle.petKeeping", "dietHabit.diningOutFreq", "dietHabit.waterIntake",
				"dietHabit.smoking", "dietHabit.alcohol", "female.cycle", "female.cycleSummary", "female.everPregnant", "female.pregnancyTimes",
				"female.birthTimes", "familyMedicalHistory.code", "diseaseHistory.code", "allergyHistory.code", "allergyHistory.exist"};
		StringBuilder saved = new StringBuilder();
		// Each path is split at its dot into a section object and a field. For example,
		// dietHabit.waterIntake reads waterIntake from the dietHabit object.
		for (String path : paths)
			saved.append(p.getJSONObject(path.split("\\.")[0]).getString(path.split("\\.")[1])).append(' ');
		// Every value is followed by a space, so the expected string ends with one. The server
		// holds codes rather than the labels picked, for example "1 to 2 litres a day" is stored
		// as 1_2L.
		assertEquals("165 55 AB FAMILY EMPLOYED TEACHER SOMETIMES true RARELY 1_2L NEVER SOMETIMES D21_35 NORMAL true 2 1 "
				+ "[\"DIABETES\"] [\"ASTHMA\"] [\"PENICILLIN\"] 0 ", saved.toString());
		// The percent cached in the app must agree with the server's percentComplete within 0.01.
		assertEquals(p.getFloatValue("percentComplete"), DataCache.getInstance().getHealthProfile("m7101").getPercentComplete(), 0.01);

		// Reopening goes through the list and menu again, so the values shown come from a fresh
		// load.
		Activity again = open(list, "周琳");
		assertEquals("165", text(again, R.id.tv_stature));
		assertEquals("AB", detail(again, R.id.health_data_blood_type_item));
		assertEquals("Teacher", detail(again, R.id.health_data_work_state_item));
		assertEquals("1 to 2 litres a day", detail(again, R.id.health_data_water_intake_item));
		assertEquals("2", detail(again, R.id.health_data_pregnancy_times_item));
		assertEquals("Diabetes", detail(again, R.id.health_data_family_history_item));
		// On an unchanged profile the save button starts disabled.
		assertFalse(again.findViewById(R.id.rightButton).isEnabled());
		// The weight field is focused and clicked before typing, so the edit is made the way a
		// user would make it. Saving after the edit must then reach the server.
		again.findViewById(R.id.tv_weight).requestFocus();
		again.findViewById(R.id.tv_weight).performClick();
		Screens.type(again, R.id.tv_weight, "56");
		Steps.titleRight(again);
		Steps.toast(h.getString(R.string.common_submitted_successfully));
		assertEquals("56", profile("m7101").getJSONObject("basicInfo").getString("weight"));
	}

	@Test
	public void theWizardFromTheWelcomePageSavesEachPage() {
		ActivityController<MainActivity> main = Steps.launchToMeTab();
		Screens.click(main.get(), R.id.my_card_ticket);
		main.pause();
		Activity login = Screens.next(main.get(), LoginActivity.class);
		Screens.type(login, R.id.accountInput, "13800000073");
		Screens.type(login, R.id.passwordInput, "Passw0rd73");
		Screens.click(login, R.id.login);
		Activity welcome = Screens.next(login, ResultWithLinkActivity.class);
		Screens.click(welcome, R.id.tv_main_link);
		Activity h = Screens.next(welcome, MyHealthDataManagementActivity.class);
		// The screen is treated as loaded once the name field exists and the age row no longer
		// shows its placeholder message.
		StubServers.waitFor(() -> h.findViewById(R.id.tv_name) != null && !detail(h, R.id.health_data_age_item).equals(h.getString(R.string.age_message)));
		// a new user has no name yet: the one typed here is kept on the member
		Screens.type(h, R.id.tv_name, "吴刚");
		Screens.type(h, R.id.tv_stature, "178");
		row(h, R.id.health_data_blood_type_item, ChooseItemActivity.class, "O");
		// Each save on the wizard stores one page and moves the pager on: page 0 goes to 1, then 1
		// goes to 2.
		Steps.titleRight(h);
		StubServers.waitFor(() -> ((ViewPager) h.findViewById(R.id.health_data_container)).getCurrentItem() == 1);
		row(h, R.id.health_data_sport_habit_item, ChooseItemActivity.class, "Never");
		Steps.titleRight(h);
		StubServers.waitFor(() -> ((ViewPager) h.findViewById(R.id.health_data_container)).getCurrentItem() == 2);
		row(h, R.id.health_data_smoking_habit_item, ChooseItemActivity.class, "Quit");
		Steps.titleRight(h);
		// The save on the last page finishes the screen, so no further page is waited for.
		StubServers.waitFor(h::isFinishing);
		JSONObject p = profile("m7301");
		assertEquals("178 O NEVER QUIT", p.getJSONObject("basicInfo").getString("height") + " " + p.getJSONObject("basicInfo").getString("bloodType")
				+ " " + p.getJSONObject("lifeStyle").getString("exerciseHabit") + " " + p.getJSONObject("dietHabit").getString("smoking"));
		// The name typed in the wizard is checked on the member's own profile rather than on the
		// health profile.
		assertEquals("吴刚", JSON.parseObject(HttpClient.get(RuntimeEnvironment.getApplication(), "https://api.medservice.example/api/member/profile")).getString("name"));
	}

	/** A member's row → its menu → health data, loaded. */
	private static Activity open(Activity list, String name) {
		ListView rows = (ListView) list.findViewById(R.id.listView_member);
		// The family list fills in the background, so the member's row is waited for before its
		// position is used.
		StubServers.waitFor(() -> position(rows, name) >= 0);
		int p = position(rows, name);
		rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, 0);
		Activity menu = Screens.next(list, ChooseFamilyMemberInfoActivity.class);
		Screens.click(menu, R.id.view_health_data);
		Activity h = Screens.next(menu, MyHealthDataManagementActivity.class);
		// The name field starts empty and is filled by the load, so non-empty text marks the
		// member's data as shown.
		StubServers.waitFor(() -> !text(h, R.id.tv_name).isEmpty());
		return h;
	}

	/**
	 * Same name scan as the family list test: first match, or -1 if absent.
	 */
	private static int position(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (name.equals(((UserBean) rows.getAdapter().getItem(i)).getName()))
				return i;
		return -1;
	}

	/** Taps a row, picks in its chooser (the first main option for a multi-choice), and checks the row shows it. */
	private static void row(Activity h, int id, Class<? extends Activity> chooser, String label) {
		Screens.click(h, id);
		Steps.choose(h, chooser, label);
		assertEquals(label, detail(h, id));
	}

	/**
	 * Fetches one member's health profile from the stub server by member id and parses it as JSON.
	 */
	static JSONObject profile(String memberId) {
		return JSON.parseObject(HttpClient.get(RuntimeEnvironment.getApplication(),
				"https://api.medservice.example/api/member/families/" + memberId + "/health-profile"));
	}

	/**
	 * Chooser rows are ExpandItemView widgets; this reads the value they show, not their title.
	 */
	static String detail(Activity a, int id) {
		return ((ExpandItemView) a.findViewById(id)).getDetailValue();
	}

	/**
	 * Reads a plain text view's current text as a string.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
