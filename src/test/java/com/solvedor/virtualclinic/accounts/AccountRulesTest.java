/*
 * Tests the checks the account screens rely on: mobile, password and code formats, and the strings
 * UserService returns from the server StubServers starts. Accounts.reset runs before each test and
 * clears stored screens, token, cached user and saved session, so a login cannot carry into the
 * next test.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.CodeVerificationActivity;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void fresh() {
		Accounts.reset();
	}

	@Test
	public void mobilePasswordAndCodeRules() {
		// From the assertions: 11 digits starting 139, 150 or 180 pass; 140 fails, as do 10 or 12
		// digits.
		assertTrue(CommonUtils.isPhoneNumber("13912345678") && CommonUtils.isPhoneNumber("15012345678") && CommonUtils.isPhoneNumber("18012345678"));
		assertFalse(CommonUtils.isPhoneNumber("14012345678") || CommonUtils.isPhoneNumber("1391234567") || CommonUtils.isPhoneNumber("139123456789"));
		assertTrue(CommonUtils.isValidPassword("aB3def"));
		// Each case misses one rule: "aB3de" has five characters, "abcdef1" no capital, "ABCDEF1"
		// no lower case, "abcDEFg" no digit.
		assertFalse(CommonUtils.isValidPassword("aB3de") || CommonUtils.isValidPassword("abcdef1") || CommonUtils.isValidPassword("ABCDEF1")
				|| CommonUtils.isValidPassword("abcDEFg"));
		assertTrue(CodeVerificationActivity.isValidCode("0123"));
		// A code is four digits, and a leading zero counts.
		assertFalse(CodeVerificationActivity.isValidCode("123") || CodeVerificationActivity.isValidCode("12a4"));
	}

	/** Login answers the body or "401"; protected calls answer "re-login" for an unknown token; others "" or the server's message. */
	@Test
	public void loginAnd401ContractThroughUserService() {
		UserService api = new UserService(RuntimeEnvironment.getApplication());
		// A wrong password gives the string "401" and leaves no session.
		assertEquals("401", api.login("13800000004", "Wrong0pw"));
		assertFalse(api.hasSession());

		String body = api.login("13800000004", "Passw0rd4");
		assertTrue(body, body.contains("\"username\":\"13800000004\""));
		assertFalse(api.getLoginBean().isDefaultPwd() || api.getLoginBean().isFirstLogin());
		assertTrue(api.hasSession());
		// A successful login also sets the session id as HttpClient's auth token for later calls.
		assertEquals(api.getSessionId(), HttpClient.getAuthToken());
		assertEquals("", api.loadProfile());
		assertEquals("13800000004", api.getSessionUser().getMobile());

		// With a token the server does not know, a protected call answers "re-login" instead of
		// "".
		HttpClient.setAuthToken("unknown-token");
		assertEquals("re-login", api.loadProfile());

		assertEquals("", api.requestVerificationCode("15806060009", "FASTLOGIN"));
		String refused = api.requestVerificationCode("1580606", "FASTLOGIN");
		assertNotEquals("", refused);
		assertNotEquals("Error", refused);
		// Picks a code that cannot match the one sent: "1111" if "0000" was sent, otherwise
		// "0000". A wrong code must give a real message, not "" or "Error".
		String wrong = api.verifyCode("15806060009", "0000".equals(StubServers.lastCode("15806060009", "FASTLOGIN")) ? "1111" : "0000", "FASTLOGIN");
		assertNotEquals("", wrong);
		assertNotEquals("Error", wrong);
	}
}
