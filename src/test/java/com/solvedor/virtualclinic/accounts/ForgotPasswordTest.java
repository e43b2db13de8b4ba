/*
 * Drives the forgot-password path screen by screen: the Me tab, login, the forgot-password form,
 * then code verification with the RESETPWD code the server printed, then the reset form. A new
 * password without a capital is refused with the invalid-password toast, while a valid one returns
 * to login. Afterwards the old password answers "401" and the new one logs in. Opening
 * forgot-password from the profile screen then shows the mobile prefilled and the field disabled.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.CodeVerificationActivity;
import com.solvedor.virtualclinic.activity.ForgetPasswordActivity;
import com.solvedor.virtualclinic.activity.LoginActivity;
import com.solvedor.virtualclinic.activity.MyProfileActivity;
import com.solvedor.virtualclinic.activity.ResetPasswordActivity;
import com.solvedor.virtualclinic.api.UserService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
	private static final String MOBILE = "15806060004";

	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	/**
	 * Signs MOBILE up with the old password "Passw0rd" and confirms it with the printed SIGNUP
	 * code, then resets app state so the screens start logged out.
	 */
	@Before
	public void fresh() {
		UserService api = new UserService(RuntimeEnvironment.getApplication());
		assertEquals("", api.signUp(MOBILE, "Passw0rd"));
		assertEquals("", api.verifyCode(MOBILE, StubServers.lastCode(MOBILE, "SIGNUP"), "SIGNUP"));
		Accounts.reset();
	}

	@Test
	public void forgottenPasswordIsResetByCodeBackAtLogin() {
		Activity main = Accounts.meTab();
		Screens.click(main, R.id.my_profile_item);
		Activity login = Screens.next(main, LoginActivity.class);
		Screens.click(login, R.id.forget_password);
		Activity forget = Screens.next(login, ForgetPasswordActivity.class);
		Screens.type(forget, R.id.phoneInput, MOBILE);
		Screens.click(forget, R.id.rightButton);
		Activity code = Screens.next(forget, CodeVerificationActivity.class);
		Screens.type(code, R.id.input, StubServers.lastCode(MOBILE, "RESETPWD"));
		Screens.click(code, R.id.btn_finish);
		Activity reset = Screens.next(code, ResetPasswordActivity.class);
		Screens.type(reset, R.id.et_new_password, "newpass1");
		Screens.type(reset, R.id.et_confirm_password, "newpass1");
		Screens.click(reset, R.id.bt_submit);
		// "newpass1" has no capital letter, so the reset screen stays open with this toast.
		Accounts.toast(reset.getString(R.string.invalid_password));
		Screens.type(reset, R.id.et_new_password, "NewPass1");
		Screens.type(reset, R.id.et_confirm_password, "NewPass1");
		Screens.click(reset, R.id.bt_submit);
		Screens.next(reset, LoginActivity.class);

		UserService api = new UserService(main);
		assertFalse(api.hasSession());
		// The old password must now be refused.
		assertEquals("401", api.login(MOBILE, "Passw0rd"));
		assertTrue(api.login(MOBILE, "NewPass1").contains(MOBILE));

		Activity profile = Screens.open(new Intent(main, MyProfileActivity.class));
		Screens.click(profile, R.id.my_profile_forget_password);
		forget = Screens.next(profile, ForgetPasswordActivity.class);
		assertEquals(MOBILE, ((TextView) forget.findViewById(R.id.phoneInput)).getText().toString());
		assertFalse(forget.findViewById(R.id.phoneInput).isEnabled());
	}
}
