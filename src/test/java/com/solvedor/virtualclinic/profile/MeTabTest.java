/*
 * Checks the me tab before and after login, using the stub servers. When logged out, it shows the
 * login prompt and the default avatar resource. A card row tapped while logged out leads to login
 * but starts no screen afterwards. A family row tapped while logged out opens its list once login
 * completes. With a session in place, six rows are clicked in turn, and each must start its own
 * screen class.
 */
package com.solvedor.virtualclinic.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.MainActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.MyProfileActivity;
import com.solvedor.virtualclinic.activity.MyPurchasedHistoryListActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.MyYBMemberActivity;
import com.solvedor.virtualclinic.activity.SettingActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void meTabShowsTheAccountAndItsRowsOpenTheirScreensThroughLogin() {
		ActivityController<MainActivity> main = Steps.launchToMeTab();
		Activity me = main.get();
		TextView name = (TextView) me.findViewById(R.id.name_text);
		assertEquals(me.getString(R.string.login_immediately), name.getText().toString());
		// avatarRes reads the resource id the avatar drawable was created from, so the default
		// avatar is matched by resource rather than by pixels.
		assertEquals(R.drawable.common_avatar, avatarRes(me));

		// a card row opens nothing after login and must not hold the tab
		Screens.click(me, R.id.my_card_ticket);
		Steps.login(main, me, "13800000071", "Passw0rd71");
		StubServers.waitFor(() -> "周琳".equals(name.getText().toString()));
		// Once the name shows, the login has completed, and no screen was started for the card
		// row.
		assertNull(shadowOf(me).getNextStartedActivity());
		// A pause and resume must not replay the earlier card-row tap.
		main.pause().resume();
		assertNull(shadowOf(me).getNextStartedActivity());

		// a row tapped while logged out reopens after login
		new UserService(me).logout();
		// Resuming after logout refreshes the tab, which brings the login prompt back.
		main.pause().resume();
		assertEquals(me.getString(R.string.login_immediately), name.getText().toString());
		Screens.click(me, R.id.my_family);
		Steps.login(main, me, "13800000071", "Passw0rd71");
		Screens.next(me, MyFamilyMemberListActivity.class);

		// The rows and screens arrays are paired by index, so adding a row means adding its screen
		// class at the same position.
		int[] rows = {R.id.my_profile_item, R.id.yaobaopoint, R.id.my_service, R.id.my_family, R.id.my_purchase_history, R.id.setting_button};
		Class<?>[] screens = {MyProfileActivity.class, MyYBMemberActivity.class, MyServiceActivity.class,
				MyFamilyMemberListActivity.class, MyPurchasedHistoryListActivity.class, SettingActivity.class};
		for (int i = 0; i < rows.length; i++) {
			Screens.click(me, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Uses Robolectric's drawable shadow to get the resource id the avatar image was built from.
	 */
	static int avatarRes(Activity a) {
		return shadowOf(((ImageView) a.findViewById(R.id.avatar_image)).getDrawable()).getCreatedFromResId();
	}
}
