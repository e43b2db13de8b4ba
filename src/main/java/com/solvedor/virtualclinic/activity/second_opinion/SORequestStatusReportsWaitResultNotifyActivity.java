/*
 * Waiting-for-result page for a second-opinion request. Tapping the report guide opens the
 * supplement guide with customer_id and the incoming requestId. Any other click, which here is the
 * back button, opens the service history. Both paths finish this page.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;

public class SORequestStatusReportsWaitResultNotifyActivity extends
		BaseActivity implements View.OnClickListener {

	private ImageButton backButton = null;
	/**
	 * Copied from the intent in initViews and forwarded to whichever page is opened next.
	 */
	private String customerId = "";

	private TextView guideText = null;

	private void initViews() {
		// Get customer id
		customerId = getIntent().getStringExtra("customer_id");

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		guideText = (TextView) findViewById(R.id.report_guide);
		guideText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		// Only the guide text and the back button have this listener, so the default case is the
		// back button. Both cases share the startActivity and finish calls after the switch.
		switch (v.getId()) {
		case R.id.report_guide:
			// Go to report complementary guide page
			i = new Intent(this, SOSupplementReportGuideActivity.class);
			i.putExtra("customer_id", customerId);
			// requestId is not stored in a field and is read straight from the launching intent.
			i.putExtra("requestId",
					getIntent().getStringExtra("requestId"));
			break;

		default:
			// Go to service history
			i = new Intent(this, SOServiceHistoryActivity.class);
			i.putExtra("customer_id", customerId);
			break;
		}
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_request_status_waitting_result);
		initViews();
	}

}
