/*
 * Notice page with shipping details for reports. It shows the express name and order number, the
 * recipient's area, address, name and phone from intent extras, and a service-center number made
 * clickable with CustomerServiceLinkSpan. The back button and the back key both pass customer_id
 * to BaseActivity's goTargetActivity and close the page.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.CustomerServiceLinkSpan;

public class SORequestStatusReportsUploadingNotifyActivity extends
		BaseActivity implements View.OnClickListener {

	private TextView titleText = null;
	private TextView linkText = null;
	private TextView expressText = null;
	private TextView addressText = null;
	private ImageButton backButton = null;

	/**
	 * Read from the intent at the end of initViews and only used when navigating away.
	 */
	private String customerId = "";

	private void initViews() {
		titleText = (TextView) findViewById(R.id.name);
		linkText = (TextView) findViewById(R.id.so_service_center_link);
		expressText = (TextView) findViewById(R.id.so_notify_express_code_text);
		addressText = (TextView) findViewById(R.id.so_notify_express_address);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// Deal with link text
		String labelText = getString(R.string.content_so_service_center);

		String targetText = getResources().getString(
				R.string.number_service_center);
		// The placeholder "$customer_service$" is replaced by the number, and the span covers the
		// number where it appears. For example, "Call $customer_service$ now" with "123" gives a
		// span from 5 to 8. The label must contain the placeholder for indexOf to find the number.
		String realText = labelText.replace("$customer_service$", targetText);
		int linkStartPosition = realText.indexOf(targetText);
		SpannableString ss = new SpannableString(realText);
		ss.setSpan(new CustomerServiceLinkSpan(this), linkStartPosition,
				linkStartPosition + targetText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A LinkMovementMethod is needed for the span to receive taps.
		linkText.setMovementMethod(LinkMovementMethod.getInstance());
		linkText.setText(ss);
		linkText.setMovementMethod(LinkMovementMethod.getInstance());

		// Get param
		Intent pIntent = getIntent();
		String title = pIntent.getStringExtra("page_title");
		// The layout's own title is kept unless a non-empty "page_title" is passed.
		if (!StringUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		// Set express code
		expressText.setText(pIntent.getStringExtra("express_name")
				+ "\n" + pIntent.getStringExtra("order"));

		// Set address
		StringBuffer sb = new StringBuffer();
		// Each extra goes on its own line. String concatenation turns a missing extra into the
		// text "null".
		sb.append(pIntent.getStringExtra("area") + "\n");
		sb.append(pIntent.getStringExtra("address") + "\n");
		sb.append(pIntent.getStringExtra("name") + "\n");
		sb.append(pIntent.getStringExtra("phone"));
		addressText.setText(sb.toString());

		// Get customer id
		customerId = getIntent().getStringExtra("customer_id");
	}

	/**
	 * customer_id is put in a bundle for BaseActivity's goTargetActivity, and this page is then
	 * finished so it is not returned to.
	 */
	private void navigateToTarget() {
		Bundle bundle = new Bundle();
		// Set value to bundle
		bundle.putString("customer_id", customerId);
		goTargetActivity(bundle);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent dispatcherEvent) {
		// Deal with back button
		if (dispatcherEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& dispatcherEvent.getAction() == KeyEvent.ACTION_DOWN) {
			navigateToTarget();
			// Returning false without calling super means back only goes through navigateToTarget.
			return false;
		} else {
			return super.dispatchKeyEvent(dispatcherEvent);
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view with this listener, so every click navigates away.
		navigateToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_request_status_view_report3);
		initViews();
	}

}
