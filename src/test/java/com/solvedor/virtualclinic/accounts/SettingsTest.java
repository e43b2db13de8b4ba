/*
 * Opens settings from the tab and checks that the version line ends with "v" plus the package's
 * versionName. It then checks that the terms item loads its page in the WebView inside YBWebView.
 * Finally it checks that About us leads to the app introduction, and to GuideActivity started with
 * mode "welcome". Clicks on the settings and about screens are made on those activities even after
 * later screens were opened from them.
 */
package com.solvedor.virtualclinic.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.APPIntroductionActivity;
import com.solvedor.virtualclinic.activity.AboutUsActivity;
import com.solvedor.virtualclinic.activity.GuideActivity;
import com.solvedor.virtualclinic.activity.SettingActivity;
import com.solvedor.virtualclinic.activity.ShowHTMLActivity;
import com.solvedor.virtualclinic.view.YBWebView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Before
	public void fresh() {
		Accounts.reset();
	}

	@Test
	public void settingsShowVersionTermsAndAboutPages() {
		Activity main = Accounts.meTab();
		Screens.click(main, R.id.setting_button);
		Activity settings = Screens.next(main, SettingActivity.class);
		// The version text sits in a title view nested inside the currentVersion item, so the
		// lookup goes through that item first.
		TextView version = (TextView) settings.findViewById(R.id.currentVersion).findViewById(R.id.expand_item_title);
		// The displayed text doubles as the assertion message, so a failure shows what the screen
		// actually read.
		assertTrue(version.getText().toString(), version.getText().toString().endsWith("v" + versionName(settings)));

		Screens.click(settings, R.id.termsAndConditions);
		Activity terms = Screens.next(settings, ShowHTMLActivity.class);
		WebView web = ((YBWebView) terms.findViewById(R.id.webview)).getWebView();
		// Robolectric's shadow records the last URL handed to the WebView; the space in the page
		// name must arrive percent-encoded as %20.
		assertEquals("http://docs.example/en/service%20terms.html", shadowOf(web).getLastLoadedUrl());

		Screens.click(settings, R.id.aboutUs);
		Activity about = Screens.next(settings, AboutUsActivity.class);
		Screens.click(about, R.id.about_us_second_item);
		Screens.next(about, APPIntroductionActivity.class);
		Screens.click(about, R.id.about_us_first_item);
		Activity guide = Screens.next(about, GuideActivity.class);
		assertEquals("welcome", guide.getIntent().getStringExtra("mode"));
	}

	/**
	 * Reads versionName from the package manager and rethrows its checked exception as
	 * AssertionError, so the test fails without declaring throws.
	 */
	private static String versionName(Activity a) {
		try {
			return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
