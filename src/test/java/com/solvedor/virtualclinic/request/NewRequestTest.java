/*
 * Runs one long path that ends in a new request. First, tapping a member with missing information
 * and confirming the dialog must open AddMemberActivity for that member in mode 2. The test then
 * goes through the third tab, My services and a member's row to the service history, and from its
 * request button to the service choice and the welcome screen. Both help links on the welcome
 * screen must open ShowHTMLActivity with the expected page. On the agreement screen the JavaScript
 * interface the page would call is invoked directly, and the dialog is confirmed. The final checks
 * expect the start screen to open, the three earlier screens to be finishing, and the server to
 * hold one NEW SO_STANDARD request for m10001.
 */
package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.AddMemberActivity;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.ShowHTMLActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOChooseUseWhichServiceForRequestActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOSignSecurityAgreementActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOStartToUseActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOWelcomeUseActivity;
import com.solvedor.virtualclinic.entity.SORequestBean;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.YBWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 3: a new request from the history's request button through the chosen service, welcome and agreement. */
@RunWith(RobolectricTestRunner.class)
public class NewRequestTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void agreementConfirmSignsTheTermsAndCreatesTheRequest() {
		Activity main = So.login("13800000010", "Passw0rd10");
		// A member with missing information is sent to complete it first.
		Activity list = So.useList(main);
		So.tapMember(list, "m10003");
		// The dialog is raised by tapping the incomplete member; its confirm button leads to the
		// member form.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		So.idle();
		Activity add = Screens.next(list, AddMemberActivity.class);
		// The form receives the member as the "default_user" extra. getIntExtra defaults to 0, so
		// a missing "mode" extra fails the second check.
		assertEquals("m10003", ((UserBean) add.getIntent().getSerializableExtra("default_user")).getId());
		assertEquals(2, add.getIntent().getIntExtra("mode", 0));

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Idles so the tab switch has taken effect before my_service is looked up and tapped.
		So.idle();
		Screens.click(main, R.id.my_service);
		Activity services = Screens.next(main, MyServiceActivity.class);
		// The services list fills in the background, so the test waits until the row's text exists
		// before tapping it.
		StubServers.waitFor(() -> So.find(services.getWindow().getDecorView(), "周杰") != null);
		So.tapText(services.getWindow().getDecorView(), "周杰");
		Activity history = Screens.next(services, SOServiceHistoryActivity.class);
		// The request button is tapped only once the history has enabled it.
		StubServers.waitFor(() -> history.findViewById(R.id.btn_request).isEnabled());
		Screens.click(history, R.id.btn_request);
		Activity choose = Screens.next(history, SOChooseUseWhichServiceForRequestActivity.class);
		// tapText climbs from the matching text to its list row or nearest clickable parent, so
		// the label's own view does not need to be clickable.
		So.tapText(choose.getWindow().getDecorView(), "Second Opinion - Annual");
		Activity welcome = Screens.next(choose, SOWelcomeUseActivity.class);
		// Each help link starts its own ShowHTMLActivity, and Screens.next reads the next started
		// intent. Each check therefore sees the screen opened by the click just before it.
		Screens.click(welcome, R.id.welcome_instruction_manual_text);
		Activity manual = Screens.next(welcome, ShowHTMLActivity.class);
		assertEquals("http://help.site.example/en/InstructionManual.html", url(manual, R.id.webview));
		Screens.click(welcome, R.id.welcome_faq_text);
		assertEquals("http://help.site.example/en/FAQs.html", url(Screens.next(welcome, ShowHTMLActivity.class), R.id.webview));

		// The title bar's right button moves from the welcome screen to the agreement.
		Screens.click(welcome, R.id.rightButton);
		Activity agreement = Screens.next(welcome, SOSignSecurityAgreementActivity.class);
		assertEquals("https://appweb.example/en/term.html", url(agreement, R.id.yb_html_viewer));
		// The page's confirm button calls window.android.confirmSecurityAgreement().
		YBWebView page = (YBWebView) agreement.findViewById(R.id.yb_html_viewer);
		((SOSignSecurityAgreementActivity) shadowOf(page.getWebView()).getJavascriptInterface("android")).confirmSecurityAgreement();
		// Lets the work posted by the confirm call run, so that the dialog exists before
		// getLatestDialog reads it.
		So.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
		Activity steps = Screens.next(agreement, SOStartToUseActivity.class);
		// All three screens before the start screen must be finishing once the request is created.
		assertTrue(welcome.isFinishing() && choose.isFinishing() && agreement.isFinishing());

		// Read back from the server through UserService, not from the app's screens.
		List<SORequestBean> requests = So.requests("m10001");
		assertEquals(1, requests.size());
		assertEquals("NEW", requests.get(0).getStatus());
		// Loads the request itself to read its service code, which the list entry is not used for.
		assertEquals("SO_STANDARD", So.request("m10001", requests.get(0).getRequestId()).getServiceCode());
	}

	/**
	 * Returns the last URL loaded by the YBWebView's inner WebView, or null if it has loaded none.
	 */
	private static String url(Activity a, int id) {
		return shadowOf(((YBWebView) a.findViewById(id)).getWebView()).getLastLoadedUrl();
	}
}
