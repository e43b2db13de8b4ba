/*
 * Walks quick login from a tab row through FastLoginActivity to code verification. The resend
 * timer is left to run out and the login uses the resent code rather than the first one.
 * Afterwards UserService must report a session for the mobile. loadProfile must return an empty
 * string, which the test name ties to an account created by this very login.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.CodeVerificationActivity;
import com.solvedor.virtualclinic.activity.FastLoginActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {
	/**
	 * A fixed mobile that is both typed into the form and used as the key for StubServers.lastCode
	 * lookups.
	 */
	private static final String MOBILE = "15806060003";

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void fresh() {
		Accounts.reset();
	}

	@Test
	public void quickLoginByResentCodeMakesTheAccountAndWelcomesAFirstLogin() {
		Activity main = Accounts.meTab();
		Screens.click(main, R.id.yaobaopoint);
		Activity login = Screens.next(main, LoginActivity.class);
		Screens.click(login, R.id.fast_login);
		Activity quick = Screens.next(login, FastLoginActivity.class);
		Screens.type(quick, R.id.phoneInput, MOBILE);
		Screens.click(quick, R.id.rightButton);
		Activity code = Screens.next(quick, CodeVerificationActivity.class);
		assertFalse(code.findViewById(R.id.timer_count).isEnabled());
		// Advancing the main looper's clock by 61 seconds lets the countdown expire without real
		// waiting; the resend control must be disabled before and enabled after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.findViewById(R.id.timer_count).isEnabled());
		// The first code is kept so the wait below can tell when the resent one has arrived.
		// Typing a code read too early could submit the old value.
		String first = StubServers.lastCode(MOBILE, "FASTLOGIN");
		Screens.click(code, R.id.timer_count);
		StubServers.waitFor(() -> !first.equals(StubServers.lastCode(MOBILE, "FASTLOGIN")));
		Screens.type(code, R.id.input, StubServers.lastCode(MOBILE, "FASTLOGIN"));
		Screens.click(code, R.id.btn_finish);
		Screens.next(code, ResultWithLinkActivity.class);

		UserService api = new UserService(main);
		assertTrue(api.hasSession());
		assertEquals(MOBILE, api.getUsername());
		assertEquals("", api.loadProfile());
		assertEquals(MOBILE, api.getSessionUser().getMobile());
	}
}
