/*
 * Shows the instructions and the destination address for sending additional reports.
 * LoadGuideDataTask loads the address, receiver and phone, and showMailInformation displays them.
 * The report button opens SOSupplementReportActivity, passing on the customer and request ids this
 * page received.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.SecondOpinionApi;
import com.solvedor.virtualclinic.entity.MailInformationBean;
import com.solvedor.virtualclinic.view.TitleBar;

/**
 * 补寄物流单指引
 */
public class SOSupplementReportGuideActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar = null;
	private TextView tipOneView = null;
	private TextView tipTwoView = null;
	private TextView tipThreeView = null;
	private TextView addressView = null;
	private TextView receiverView = null;
	private TextView mobileView = null;
	private View gotoReportView = null;
	SecondOpinionApi dataManager = null;
	MailInformationBean mailInformation = null;

	private void initViews() {
		dataManager = new SecondOpinionApi(this);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.supplement_guide), "", R.drawable.titlebar_tips_return_button, "", -1);
		gotoReportView = findViewById(R.id.go_check_report_button);
		gotoReportView.setOnClickListener(this);
		tipOneView = (TextView) findViewById(R.id.tip_one);
		tipTwoView = (TextView) findViewById(R.id.tip_two);
		tipThreeView = (TextView) findViewById(R.id.tip_three);
		addressView = (TextView) findViewById(R.id.address_view);
		receiverView = (TextView) findViewById(R.id.receiver_view);
		mobileView = (TextView) findViewById(R.id.mobile_view);
		new LoadGuideDataTask(this).execute();
	}

	/**
	 * A null bean leaves every view as the layout set it. The tips and the server values are all
	 * parsed as HTML, so any markup in the address, receiver or phone is rendered rather than
	 * shown as text.
	 */
	public void showMailInformation(MailInformationBean ml) {
		if (ml != null) {
			tipOneView.setText(Html.fromHtml(getString(R.string.supplement_guide_tip_one)));
			tipTwoView.setText(Html.fromHtml(getString(R.string.supplement_guide_tip_two)));
			tipThreeView.setText(Html.fromHtml(getString(R.string.supplement_guide_tip_three)));
			addressView.setText(Html.fromHtml(ml.getAddress()));
			receiverView.setText(Html.fromHtml(ml.getReceiver()));
			mobileView.setText(Html.fromHtml(ml.getMobile()));
		}
	}

	@Override
	public void clickButtonListener(String name) {
		super.clickButtonListener(name);
		if (name.equals("back")) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.go_check_report_button) {
			// Both extras are forwarded unchanged. This page is not finished here, and the report
			// page's back returns to it.
			Intent intent = new Intent(this, SOSupplementReportActivity.class);
			intent.putExtra("customer_id", getIntent().getStringExtra("customer_id"));
			intent.putExtra("requestId", getIntent().getStringExtra("requestId"));
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplement_mail_report_guide);
		initViews();
	}
}
