/*
 * Runs registration from the family row via login to RegisterActivity. It first feeds six invalid
 * input sets and checks that each raises its named error toast, then registers properly. On the
 * code screen a deliberately wrong code must raise a toast before the real code, read from
 * StubServers, logs in at a welcome page. Final checks through UserService confirm the session, an
 * empty profile, and that the chosen password logs in.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.CodeVerificationActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MyFamilyMemberListActivity;
import com.solvedor.virtualclinic.activity.RegisterActivity;
import com.solvedor.virtualclinic.activity.ResultWithLinkActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
	private static final String MOBILE = "15806060001";

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void fresh() {
		Accounts.reset();
	}

	@Test
	public void signUpChecksInputsThenCodeLogsInAtTheWelcomePage() {
		Activity main = Accounts.meTab();
		Screens.click(main, R.id.my_family);
		Activity login = Screens.next(main, LoginActivity.class);
		Screens.click(login, R.id.register);
		Activity reg = Screens.next(login, RegisterActivity.class);

		// Each row holds mobile, password, confirm and the string resource name of the expected
		// toast. The rows are ordered so each fixes the previous row's failing field and fails on
		// a later check.
		String[][] wrong = {{"", "", "", "prompt_mobile_empty_content"}, {"1580606", "", "", "tip_mobile_invalid"},
				{MOBILE, "", "", "prompt_empty_password"}, {MOBILE, "abcdef", "", "invalid_password"},
				{MOBILE, "Passw0rd", "", "prompt_confirm_password"}, {MOBILE, "Passw0rd", "Passw0rd2", "password_not_identical"}};
		for (String[] w : wrong) {
			fill(reg, w[0], w[1], w[2]);
			// The expected message is resolved by resource name through Accounts.string, so the
			// table can hold plain strings.
			Accounts.toast(Accounts.string(reg, w[3]));
		}
		fill(reg, MOBILE, "Passw0rd", "Passw0rd");
		Activity code = Screens.next(reg, CodeVerificationActivity.class);

		// Picks whichever of "0000" and "1111" differs from the real code, so the wrong-code toast
		// is certain even if the server sent "0000".
		Screens.type(code, R.id.input, "0000".equals(StubServers.lastCode(MOBILE, "SIGNUP")) ? "1111" : "0000");
		Screens.click(code, R.id.btn_finish);
		Accounts.toast("Wrong verification code");
		Screens.type(code, R.id.input, StubServers.lastCode(MOBILE, "SIGNUP"));
		Screens.click(code, R.id.btn_finish);
		Activity welcome = Screens.next(code, ResultWithLinkActivity.class);
		// The welcome page is identified by its subTitle extra matching the follow_us string.
		assertEquals(welcome.getString(R.string.follow_us), welcome.getIntent().getStringExtra("subTitle"));
		UserService api = new UserService(welcome);
		assertTrue(api.hasSession());
		assertEquals(MOBILE, api.getUsername());
		assertEquals("", api.loadProfile());
		assertEquals(MOBILE, api.getSessionUser().getMobile());
		assertTrue(api.login(MOBILE, "Passw0rd").contains(MOBILE));
	}

	/**
	 * Types all three fields, overwriting earlier values, then presses register; it is called once
	 * per table row and once more with valid input.
	 */
	private static void fill(Activity reg, String mobile, String pw, String confirm) {
		Screens.type(reg, R.id.et_user_name, mobile);
		Screens.type(reg, R.id.et_new_password, pw);
		Screens.type(reg, R.id.et_confirm_password, confirm);
		Screens.click(reg, R.id.bt_register);
	}
}
