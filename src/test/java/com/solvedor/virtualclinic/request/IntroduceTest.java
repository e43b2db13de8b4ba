/*
 * Runs one scenario on the second-opinion introduction screen. It logs in through So and goes from
 * the home screen through the second-opinion main screen and the activation screen to the
 * introduction, with both mobile and Wi-Fi reported as disconnected. The introduction therefore
 * opens with its no-network view in place of the content. The test then turns the network back on,
 * taps that view to reload, and checks which pages the pager's web views have loaded. StubServers
 * must be running before the first test, and So.online changes only what the shadow
 * ConnectivityManager reports.
 */
package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.ActiveMyServiceActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOIntroduceActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOMainActivity;
import com.solvedor.virtualclinic.view.YBWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1: the second-opinion introduction with its three web tabs, opened offline and reloaded. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceTest {
	@BeforeClass
	public static void servers() throws Exception {
		// Started once for the class, before any test logs in or waits on a server answer.
		StubServers.start();
	}

	@Test
	public void introductionOpensOfflineReloadsAndSwitchesItsWebTabs() {
		Activity main = So.login("13800000012", "Passw0rd12");
		Screens.click(main, R.id.action_button);
		Activity so = Screens.next(main, SOMainActivity.class);
		// The status button is tapped only after it turns visible; waitFor polls until then.
		StubServers.waitFor(() -> so.findViewById(R.id.check_order_status_button).getVisibility() == View.VISIBLE);
		Screens.click(so, R.id.check_order_status_button);
		Activity activate = Screens.next(so, ActiveMyServiceActivity.class);
		// The network goes down only now, after the activation screen is open, so only the
		// introduction opened next starts offline.
		So.online(false);
		Screens.click(activate, R.id.forget_password);
		Activity intro = Screens.next(activate, SOIntroduceActivity.class);
		assertEquals(View.VISIBLE, intro.findViewById(R.id.e_doctor_no_network).getVisibility());
		assertEquals(View.GONE, intro.findViewById(R.id.content_layout).getVisibility());

		// The network must be back up before the retry tap, or the reload would see the same
		// offline state.
		So.online(true);
		Screens.click(intro, R.id.e_doctor_no_network);
		// Advances the main looper 600 ms of virtual time so that work the retry posts with a
		// delay runs before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.content_layout).getVisibility());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.web_pager);
		// Only web views with a loaded URL are listed, so a single entry means the other tabs have
		// not loaded anything yet.
		assertEquals("[http://web.portal.example/en/Introduction.html]", urls(pager));
		assertFalse(intro.findViewById(R.id.introduce_button).isEnabled());

		Screens.click(intro, R.id.faq_button);
		// The FAQ tab is pager item 2, and its page is loaded only when it is selected; the
		// introduction page stays in the list.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("[http://web.portal.example/en/Introduction.html, http://web.portal.example/en/FAQ.html]", urls(pager));
		assertFalse(intro.findViewById(R.id.faq_button).isEnabled());
	}

	/** The pages the tabs' web views loaded, in tab order. */
	private static String urls(ViewPager pager) {
		// Walks the pager's child views in child order and skips any whose web view has loaded
		// nothing. List.toString gives the "[a, b]" form the assertions compare against.
		java.util.List<String> urls = new java.util.ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView w = ((YBWebView) pager.getChildAt(i)).getWebView();
			if (shadowOf(w).getLastLoadedUrl() != null)
				urls.add(shadowOf(w).getLastLoadedUrl());
		}
		return urls.toString();
	}
}
