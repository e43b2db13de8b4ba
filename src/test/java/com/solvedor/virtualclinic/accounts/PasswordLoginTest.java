/*
 * Drives password login through the app's screens under Robolectric, using the servers that
 * StubServers starts once per class and calling Accounts.reset before each test. The first test
 * enters a wrong password and checks that the invalid-account toast leaves the login screen open.
 * It then logs in correctly on that same screen, checks the stored session, and checks that
 * resuming the tab opens the screen the original click asked for. The second test logs in with a
 * default password, which routes through a code check and a password reset. It then confirms over
 * UserService that only the new password still logs in.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.CodeVerificationActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.ResetPasswordActivity;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
	/**
	 * Runs once before any test in the class, and every test below sends requests to the servers
	 * it starts.
	 */
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void fresh() {
		Accounts.reset();
	}

	@Test
	public void wrongPasswordStaysThenLoginReopensThePendingMeRow() {
		Activity main = Accounts.meTab();
		Screens.click(main, R.id.my_service);
		Activity login = Screens.next(main, LoginActivity.class);
		Screens.type(login, R.id.accountInput, "13800000004");
		Screens.type(login, R.id.passwordInput, "Wrong0pw");
		Screens.click(login, R.id.login);
		Accounts.toast(login.getString(R.string.login_invalid_account_password));
		// A rejected password must leave this activity open, because the second attempt below
		// types into the same instance.
		assertFalse(login.isFinishing());

		Screens.type(login, R.id.passwordInput, "Passw0rd4");
		Screens.click(login, R.id.login);
		// Login completes asynchronously, so the test polls until the screen finishes itself
		// rather than asserting at once.
		StubServers.waitFor(login::isFinishing);
		assertTrue(new UserService(main).hasSession());
		assertEquals("13800000004", new UserService(main).getUsername());
		// MyServiceActivity is expected only after the tab is resumed with a session in place,
		// which is the row click the test name calls pending.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		Screens.next(main, MyServiceActivity.class);
	}

	@Test
	public void defaultPasswordIsChangedByCodeThenTheNewOneWorks() {
		Activity main = Accounts.meTab();
		Screens.click(main, R.id.my_profile_item);
		Activity login = Screens.next(main, LoginActivity.class);
		Screens.type(login, R.id.accountInput, "13800000005");
		Screens.type(login, R.id.passwordInput, "Default5");
		Screens.click(login, R.id.login);
		Activity code = Screens.next(login, CodeVerificationActivity.class);
		// The code is read from the servers by mobile and type, so it must be fetched after the
		// login click has made the server issue it.
		Screens.type(code, R.id.input, StubServers.lastCode("13800000005", "CHANGEDEFAULTPWD"));
		Screens.click(code, R.id.btn_finish);
		Activity reset = Screens.next(code, ResetPasswordActivity.class);
		Screens.type(reset, R.id.et_new_password, "Changed5");
		Screens.type(reset, R.id.et_confirm_password, "Changed5");
		Screens.click(reset, R.id.bt_submit);
		Screens.next(reset, ResultWithLinkActivity.class);

		UserService api = new UserService(main);
		assertTrue(api.hasSession());
		assertEquals("13800000005", api.getSessionUser().getMobile());
		// The test expects the old password to be rejected with the string "401" once the reset
		// has gone through.
		assertEquals("401", api.login("13800000005", "Default5"));
		assertTrue(api.login("13800000005", "Changed5").contains("\"isDefaultPwd\":false"));
	}
}
