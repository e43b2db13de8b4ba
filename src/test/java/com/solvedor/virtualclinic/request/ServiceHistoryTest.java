/*
 * Checks the service history screen reached two ways. A draft is first created for m10004 through
 * the API. Opened from the second-opinion use list, the history must show the member's greeting,
 * one service, one request row labelled Draft, a disabled request button and the ongoing-state
 * text. The test then goes Me, My services and another member's row; that member's only service
 * has expired. Their history must show a disabled request button, the no-service text and the
 * empty-request view.
 */
package com.solvedor.virtualclinic.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.Screens;
import com.solvedor.virtualclinic.StubServers;
import com.solvedor.virtualclinic.activity.MyServiceActivity;
import com.solvedor.virtualclinic.activity.second_opinion.SOServiceHistoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a member's service history, reached from "use" on the second-opinion page and from My services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHistoryTest {
	@BeforeClass
	public static void servers() throws Exception {
		StubServers.start();
	}

	@Test
	public void historyShowsTheMembersServicesRequestsAndWhyNoNewRequest() {
		Activity main = So.login("13800000010", "Passw0rd10");
		// The draft made here is the one request row the history must list.
		So.newRequest("m10004", "SO_STANDARD");
		Activity list = So.useList(main);
		So.tapMember(list, "m10004");
		Activity history = Screens.next(list, SOServiceHistoryActivity.class);
		ListView requests = (ListView) history.findViewById(R.id.list_request);
		// The request list loads in the background, so the test waits for its single row before
		// reading it.
		StubServers.waitFor(() -> requests.getAdapter().getCount() == 1);
		assertEquals("Hi, 周国强", So.text(history, R.id.welcome_name));
		assertEquals(1, ((ViewGroup) history.findViewById(R.id.service_container)).getChildCount());
		// Builds row 0 from the adapter to read its subtitle, without relying on the list having
		// been laid out.
		assertEquals("Draft", So.text(requests.getAdapter().getView(0, null, requests), R.id.subtitle));
		// The button stays disabled while the member already has an ongoing request.
		assertFalse(history.findViewById(R.id.btn_request).isEnabled());
		assertEquals(history.getString(R.string.txt_service_ongoing_state), So.text(history, R.id.txt_state));

		// Me → My services → the row of a member whose only service has expired.
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Idles so the tab switch takes effect before my_service is tapped.
		So.idle();
		Screens.click(main, R.id.my_service);
		Activity services = Screens.next(main, MyServiceActivity.class);
		// Waits until the row's text appears, since the services list fills in the background.
		StubServers.waitFor(() -> So.find(services.getWindow().getDecorView(), "周华") != null);
		So.tapText(services.getWindow().getDecorView(), "周华");
		Activity expired = Screens.next(services, SOServiceHistoryActivity.class);
		// The greeting is compared in full, so the test goes on only once this member's data has
		// arrived.
		StubServers.waitFor(() -> So.text(expired, R.id.welcome_name).equals("Hi, 周华"));
		assertFalse(expired.findViewById(R.id.btn_request).isEnabled());
		// No usable service gives the no-service state text and the empty-request view.
		assertEquals(expired.getString(R.string.txt_no_service), So.text(expired, R.id.txt_state));
		assertEquals(android.view.View.VISIBLE, expired.findViewById(R.id.empty_request).getVisibility());
	}
}
