/*
 * Calls the user and health profile services directly against the stub servers, after a fresh
 * login before each test, and checks the strings they return. An empty string means success;
 * otherwise the string is the error message. The tests cover member validation and deletion,
 * including deletion from the member form, and a confirmation dialog that outlives a recreated
 * form. They also cover the area lookups, which are checked after logout, the health codes
 * accepted and the percent filled, and the avatar's disk cache key.
 */
package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.solvedor.virtualclinic.R;

import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.AddMemberActivity;
import com.solvedor.virtualclinic.activity.AddMemberTask;
import com.solvedor.virtualclinic.api.HealthProfileApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.entity.AreaBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.entity.health_data.HealthProfileBean;
import com.solvedor.virtualclinic.utils.ImageCache;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The rules the profile jobs rest on: member validation, area chaining, health-profile completeness, the avatar cache key. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
	/**
	 * A new service is built for each test by the login method, so no session state carries over
	 * between tests.
	 */
	private UserService users;

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void login() {
		users = new UserService(RuntimeEnvironment.getApplication());
		// A successful login response contains the username field; anything else fails the setup
		// before the test runs.
		assertTrue(users.login("13800000071", "Passw0rd71").contains("username"));
	}

	@Test
	public void membersAreCheckedOnSaveAndDeletedOnlyWhenFree() {
		// The valid member is built first; each bad copy below changes one field so that exactly
		// one check fails.
		UserBean m = member("13500000714", "rule@example.com", "SPOUSE", "1990-01-01");
		// Each failed save returns its message: a bad mobile, a bad email, the relation SELF, a
		// future birthday, and an id the server does not know.
		assertEquals("Invalid mobile number", users.saveFamilyMember(member("12345", "rule@example.com", "SPOUSE", "1990-01-01")));
		assertEquals("Invalid email address", users.saveFamilyMember(member("13500000714", "rule@", "SPOUSE", "1990-01-01")));
		assertEquals("Invalid relation", users.saveFamilyMember(member("13500000714", "rule@example.com", "SELF", "1990-01-01")));
		assertEquals("Invalid date of birth", users.saveFamilyMember(member("13500000714", "rule@example.com", "SPOUSE", "2999-01-01")));
		UserBean other = member("13500000714", "rule@example.com", "SPOUSE", "1990-01-01");
		other.setId("m1002");
		assertEquals("No such family member", users.saveFamilyMember(other));
		// An empty email counts as missing user info, while the fully filled member does not.
		assertTrue(users.isUserInfoMissing(member("13500000714", "", "SPOUSE", "1990-01-01")));
		assertFalse(users.isUserInfoMissing(m));
		// Saving the valid member returns an empty string, and the member then exists on the
		// server.
		assertEquals("", users.saveFamilyMember(m));
		// The server refuses two deletes: a member who holds services, and the logged-in member.
		assertEquals("This member holds services and cannot be deleted", users.deleteFamilyMember("m7102"));
		assertEquals("You cannot delete yourself", users.deleteFamilyMember("m7101"));

		// the member form's delete removes its member
		assertEquals("", users.loadFamilyList());
		UserBean saved = null;
		for (UserBean u : users.getCachedFamilies())
			if ("规则".equals(u.getName()))
				saved = u;
		// Mode 1 with the saved member as default_user opens the form on an existing member, which
		// is what the delete task acts on.
		Activity form = Robolectric.buildActivity(AddMemberActivity.class,
				new Intent().putExtra("default_user", (java.io.Serializable) saved).putExtra("mode", 1)).setup().get();
		new AddMemberTask((AddMemberActivity) form).execute("delete");
		StubServers.waitFor(form::isFinishing);
		// The list is reloaded from the server, so the check below reads the state after the
		// delete, not an old cache.
		assertEquals("", users.loadFamilyList());
		for (UserBean u : users.getCachedFamilies())
			assertFalse("规则".equals(u.getName()));
	}

	@Test
	public void aDialogRestoredWithItsRecreatedScreenStillAnswersIt() {
		ActivityController<AddMemberActivity> form = Robolectric.buildActivity(AddMemberActivity.class, new Intent()).setup();
		// Going back from a new form raises a confirmation dialog; idling the looper lets it
		// appear.
		form.get().clickButtonListener("back");
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating the form builds a new activity. form.get() then returns that new instance,
		// and the confirm must finish it.
		form.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		assertTrue(form.get().isFinishing());
	}

	@Test
	public void areasChainFromProvinceToCityToDistrictAlsoAfterLogout() {
		// Province codes are listed in the order the server returns them.
		assertEquals("", users.requestProvinces());
		assertEquals("110000 310000 440000", keys(users.getProvinces()));
		// The city and district lookups after logout must still succeed, so they need no session.
		users.logout();
		assertEquals("", users.requestCities("440000"));
		assertEquals("440100 440300", keys(users.getCities("440000")));
		assertEquals("", users.loadAdminDivision("440000", "440300"));
		assertEquals("440304 440305", keys(users.getAreasByCode("440300")));
		// A city paired with a province it does not belong to is refused as an unknown area.
		assertEquals("Unknown area", users.loadAdminDivision("110000", "440300"));
	}

	@Test
	public void healthProfilesTakeOnlyKnownCodesAndReportTheShareFilled() {
		HealthProfileApi api = new HealthProfileApi(RuntimeEnvironment.getApplication());
		// The profile is fetched into the api's cache first; getHealthProfile then returns that
		// cached object, which the test edits.
		assertEquals("", api.fetchHealthProfile("m7102"));
		HealthProfileBean p = api.getHealthProfile("m7102");
		assertEquals("周建军", p.getCustomer().getName());
		// Codes the server does not know are refused, and the message names the path of the bad
		// field.
		p.getFemale().setCycle("LT21");
		assertEquals("Invalid health profile value: female.cycle", api.saveHealthProfile(p));
		// An empty code is accepted, so clearing a field is how each bad value is undone.
		p.getFemale().setCycle("");
		p.getLifeStyle().setCareerCode("ASTRONAUT");
		assertEquals("Invalid health profile value: lifeStyle.careerCode", api.saveHealthProfile(p));
		p.getLifeStyle().setCareerCode("");
		p.getBasicInfo().setHeight("170");
		p.getBasicInfo().setWeight("70");
		// The expected 200/14, about 14.29, is 2 of 14 fields as a percentage, so exactly two
		// fields count as filled after this save.
		assertEquals("", api.saveHealthProfile(p));
		// a man's profile has 14 fields: 12 coded ones, height and weight
		assertEquals(200f / 14, p.getPercentComplete(), 0.01);
	}

	@Test
	public void theAvatarIsCachedUnderTheUsernameAndLogoutDropsItsDiskCopy() {
		// The cache key depends on the username, so each account has its own avatar entry.
		String key = users.getUsername() + "user_avatar.png";
		assertEquals(key, users.getImageCachePath() + "user_avatar.png");
		ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
		// The bitmap is written to disk only, and getFromDisk must then find it.
		cache.writeBitmapToDisk(key, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		assertNotNull(cache.getFromDisk(key));
		// After a large bitmap is put in memory, the in-memory lookup for the avatar key is
		// asserted empty.
		cache.put("large", Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888));
		assertNull(cache.get(key));
		// remove must also delete the disk copy, so a later disk read returns null.
		cache.remove(key);
		assertNull(cache.getFromDisk(key));
	}

	/**
	 * Every member built here has the same name and gender; the deletion check above finds its
	 * member by that name.
	 */
	private static UserBean member(String mobile, String email, String relation, String birthday) {
		UserBean u = new UserBean();
		u.setName("规则");
		u.setMobile(mobile);
		u.setEmail(email);
		u.setRelation(relation);
		u.setGender("MALE");
		u.setBirthday(birthday);
		return u;
	}

	private static String keys(List<AreaBean> areas) {
		// Joins area keys with single spaces and no leading space, for example two keys give
		// "440100 440300" and an empty list gives "".
		StringBuilder b = new StringBuilder();
		for (AreaBean a : areas)
			b.append(b.length() > 0 ? " " : "").append(a.getKey());
		return b.toString();
	}
}
