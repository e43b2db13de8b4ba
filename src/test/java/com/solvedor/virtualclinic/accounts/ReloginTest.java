/*
 * Logs in directly through UserService, then deletes that session on the server with an HTTP
 * DELETE, while the app keeps the session id it saved. Opening the member page must then finish
 * that page and show login. After only the password is entered, the member page must open again
 * and load the session user for the same mobile.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MyYBMemberActivity;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.net.HttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReloginTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void fresh() {
		Accounts.reset();
	}

	@Test
	public void tokenUnknownToTheServerSendsToLoginAndBackToThePage() {
		UserService api = new UserService(RuntimeEnvironment.getApplication());
		assertTrue(api.login("13800000004", "Passw0rd4").contains("username"));
		// Only the server-side session is removed; the app's saved session id is untouched, which
		// is what makes the member page present an unknown token.
		HttpClient.delete(RuntimeEnvironment.getApplication(), "https://api.medservice.example/api/session/" + api.getSessionId());

		Activity main = Accounts.meTab();
		Screens.click(main, R.id.yaobaopoint);
		Activity member = Screens.next(main, MyYBMemberActivity.class);
		Activity login = Screens.next(member, LoginActivity.class);
		assertTrue(member.isFinishing());
		// The account field is not typed here, so the test relies on the login screen already
		// holding the account.
		Screens.type(login, R.id.passwordInput, "Passw0rd4");
		Screens.click(login, R.id.login);
		Activity again = Screens.next(login, MyYBMemberActivity.class);
		// Polls because the user record is loaded asynchronously after the page reopens; both a
		// null user and a different mobile keep it waiting.
		StubServers.waitFor(() -> new UserService(again).getSessionUser() != null
				&& "13800000004".equals(new UserService(again).getSessionUser().getMobile()));
		assertFalse(again.isFinishing());
	}
}
