/*
 * Drives a family member through add, edit and delete on the family list screen against the stub
 * servers, then checks each step against the member list the server returns. The test logs in from
 * the me tab and opens the list. It always waits for the list adapter to match the server's count
 * before reading rows. The helpers find a row by name, fetch the server's family list and look up
 * one member there. Each lookup goes back to the server, so assertions made after a save see
 * stored values, not screen text.
 */
package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.AddMemberActivity;
import com.solvedor.virtualclinic.activity.ChooseAreaActivity;
import com.solvedor.virtualclinic.activity.ChooseFamilyMemberInfoActivity;
import com.solvedor.virtualclinic.activity.ChooseItemActivity;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.JsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void membersAreAddedWithChoosersEditedAndDeletedOnTheServer() {
		ActivityController<MainActivity> main = Steps.launchToMeTab();
		Screens.click(main.get(), R.id.my_family);
		Steps.login(main, main.get(), "13800000071", "Passw0rd71");
		Activity list = Screens.next(main.get(), MyFamilyMemberListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView_member);
		// The list loads in the background, so rows are read only once the adapter's count equals
		// the number of members the server holds.
		StubServers.waitFor(() -> rows.getAdapter().getCount() == server().size());

		// add: choosers for relation, gender, birthday and area; the mobile and email are checked
		Steps.titleRight(list);
		android.content.Intent started = Steps.started(list, AddMemberActivity.class);
		Activity add = Screens.open(started);
		Screens.type(add, R.id.name, "周小雨");
		Screens.click(add, R.id.relation);
		Steps.choose(add, ChooseItemActivity.class, "Child");
		Screens.click(add, R.id.gender);
		Steps.choose(add, ChooseItemActivity.class, "Female");
		// DatePicker months count from zero, so the 2012, 2, 15 set below is stored as 2012-03-15.
		Screens.click(add, R.id.birthday);
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(2012, 2, 15);
		Steps.dialog(R.id.button_ok);
		Screens.click(add, R.id.area);
		Steps.choose(add, ChooseAreaActivity.class, "Guangdong", "Shenzhen", "Nanshan");
		Screens.type(add, R.id.address, "科技园1号");
		Screens.type(add, R.id.email, "xiaoyu@example.com");
		// The form is saved three times: first with a bad mobile, then with a bad email, then with
		// both valid. Each failure must raise its own toast before the member reaches the server.
		Screens.type(add, R.id.mobile, "12345");
		Steps.titleRight(add);
		Steps.toast(add.getString(R.string.user_exception_mobile_invalid));
		Screens.type(add, R.id.mobile, "13500000713");
		Screens.type(add, R.id.email, "xiaoyu@");
		Steps.titleRight(add);
		Steps.toast(add.getString(R.string.user_exception_email_invalid));
		Screens.type(add, R.id.email, "xiaoyu@example.com");
		Steps.titleRight(add);
		Steps.toast(add.getString(R.string.save_family_member_tip));
		// The member is read back from the server, so the stored codes show up here rather than
		// the labels picked on screen, for example "Child" becoming CHILD.
		UserBean added = find("周小雨");
		assertEquals("CHILD", added.getRelation());
		assertEquals("FEMALE", added.getGender());
		assertEquals("2012-03-15", added.getBirthday());
		// Picking three area levels stores the last level's code as the city id, and the three
		// chosen names in the country, state and city fields.
		assertEquals("440305", added.getCityId());
		assertEquals("Guangdong Shenzhen Nanshan", added.getCountry() + " " + added.getState() + " " + added.getCity());
		Steps.back(list, started, add);
		StubServers.waitFor(() -> rows.getAdapter().getCount() == server().size());
		// The row index is taken only after the list has reloaded with the new member; an index
		// taken earlier could point at the wrong row.
		int row = row(rows, "周小雨");

		// edit: the row's menu opens the details
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
		Activity menu = Screens.next(list, ChooseFamilyMemberInfoActivity.class);
		Screens.click(menu, R.id.view_detail);
		Activity edit = Screens.next(menu, AddMemberActivity.class);
		assertEquals("周小雨", ((android.widget.TextView) edit.findViewById(R.id.name)).getText().toString());
		Screens.type(edit, R.id.email, "yu@example.com");
		// a birthday changed and then changed back keeps the last pick
		for (int year : new int[]{2013, 2012}) {
			Screens.click(edit, R.id.birthday);
			((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(year, 2, 15);
			Steps.dialog(R.id.button_ok);
		}
		// The birthday loop above ends on 2012, so the save must keep that last pick rather than
		// the 2013 value set on the way.
		Steps.titleRight(edit);
		Steps.toast(edit.getString(R.string.save_family_member_tip));
		assertEquals("yu@example.com", find("周小雨").getEmail());
		assertEquals("2012-03-15", find("周小雨").getBirthday());

		// delete: a member holding services stays; the new one goes
		delete(list, rows, "周建军");
		// A member the server refuses to delete gets only a toast, with no confirmation dialog,
		// and still exists on the server afterwards.
		Steps.toast(list.getString(R.string.info_cannot_delete));
		assertNotNull(find("周建军"));
		delete(list, rows, "周小雨");
		// A member that is free to delete first needs the confirmation dialog answered before the
		// server removes it.
		Steps.dialog(R.id.button_confirm);
		Steps.toast(list.getString(R.string.delete_family_member_success));
		assertNull(find("周小雨"));
		// After the delete, the list count equals the server's count, which shows the list was
		// refreshed.
		assertEquals(server().size(), rows.getAdapter().getCount());
		assertFalse(row(rows, "周小雨") >= 0);
	}

	/** Long press slides the row open; then its delete text. */
	private static void delete(Activity list, ListView rows, String name) {
		// The toast record is cleared first, so the toast check that follows a delete can only
		// match a toast raised by that delete.
		Steps.resetToast();
		int p = row(rows, name);
		// Robolectric does not lay out list children by itself; populating them makes getChildAt
		// return real views.
		shadowOf(rows).populateItems();
		// Child views are indexed from the first visible row. For example, position 5 with first
		// visible position 3 is child 2.
		View v = rows.getChildAt(p - rows.getFirstVisiblePosition());
		// The long-click listener is called directly with the child view, so its delete text can
		// then be clicked on that same view.
		rows.getOnItemLongClickListener().onItemLongClick(rows, v, p, 0);
		v.findViewById(R.id.text_user_delete).performClick();
		// Idling the main looper runs the work the delete posted, so the toast or dialog exists
		// before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans adapter items by name and returns the first match, or -1 if no row has that name.
	 */
	private static int row(ListView rows, String name) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			if (name.equals(((UserBean) rows.getAdapter().getItem(i)).getName()))
				return i;
		return -1;
	}

	/**
	 * Fetches the family list from the stub server with the current session and parses it into
	 * members; it runs each time it is called.
	 */
	@SuppressWarnings("unchecked")
	static List<UserBean> server() {
		return JsonUtils.parseList(HttpClient.get(RuntimeEnvironment.getApplication(), "https://api.medservice.example/api/member/families"), UserBean.class);
	}

	/**
	 * Returns the first server member with this name, or null when none matches.
	 */
	static UserBean find(String name) {
		for (UserBean u : server())
			if (name.equals(u.getName()))
				return u;
		return null;
	}
}
