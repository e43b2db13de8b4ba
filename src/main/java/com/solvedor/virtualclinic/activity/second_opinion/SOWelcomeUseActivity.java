/*
 * Welcome screen shown before a second-opinion service is used. onCreate reads the user and
 * service code from the intent extras and finishes when no user arrived; otherwise initViews wires
 * the title bar, the two help links and the greeting. The title bar's next button either shows a
 * dialog once for the cancer-year service code or opens the security-agreement screen with the
 * same extras, and its other button closes this screen.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.activity.ShowHTMLActivity;
import com.solvedor.virtualclinic.entity.UserBean;
import com.solvedor.virtualclinic.view.TitleBar;

public class SOWelcomeUseActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar = null;
	private TextView instructionManualText = null;
	private TextView faqText = null;
	private TextView welcomeText = null;
	private UserBean user = null;
	/**
	 * Makes the cancer-year dialog appear only on the first press of next; the following press
	 * goes on to the agreement screen.
	 */
	boolean normalDialogShown = false;
	boolean isCancerYear = false;
	private String serviceCode = "";

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "next");
		titleBar.setButtons(getString(R.string.cancel), "",
				R.drawable.btn_cross_default,
				getString(R.string.reconnect_next), -1);
		instructionManualText = (TextView) findViewById(R.id.welcome_instruction_manual_text);
		faqText = (TextView) findViewById(R.id.welcome_faq_text);
		welcomeText = (TextView) findViewById(R.id.welcome_use_title_text);
		instructionManualText.setOnClickListener(this);
		faqText.setOnClickListener(this);
		welcomeText.setText(user.getName()
				+ getString(R.string.so_welcome_use_text));
		
		Handler handler = new WelcomeHandler(this);
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void clickButtonListener(String buttonName) {
		super.clickButtonListener(buttonName);
		if (buttonName.equals("next")) {
			// For SO_MG_CANCER_YEAR the first press shows dialog 10023 and sets the flag; every
			// later press, and every press for other codes, forwards service_code and user to
			// SOSignSecurityAgreementActivity.
			if (isCancerYear && !normalDialogShown) {
				normalDialogShown = true;
				showNormalDialog(10023);
			} else {
				Intent intent = new Intent(this,
						SOSignSecurityAgreementActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("service_code", serviceCode);
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Both help links open ShowHTMLActivity with a page path and a title; an unmatched id
		// still starts it, just without those extras.
		Intent intent = new Intent(this, ShowHTMLActivity.class);
		switch (v.getId()) {
		case R.id.welcome_instruction_manual_text:
			intent.putExtra("path",
					"http://help.site.example/zh/InstructionManual.html");
			intent.putExtra("title", getString(R.string.so_welcome_use_title1));
			break;
		case R.id.welcome_faq_text:
			intent.putExtra("path",
					"http://help.site.example/zh/FAQs.html");
			intent.putExtra("title", getString(R.string.so_welcome_use_title2));
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_so_welcome_use);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			user = (UserBean) bundle.getSerializable("user");
			serviceCode = bundle.getString("service_code");
			// Any bundle passed here must contain service_code, since equals is called on the
			// value directly.
			if (serviceCode.equals("SO_MG_CANCER_YEAR")) {
				isCancerYear = true;
			}
		}
		// The greeting in initViews needs the user's name, so without a user the screen closes
		// before any view is set up.
		if (null == user) {
			finish();
		} else {
			initViews();
		}
	}
}
