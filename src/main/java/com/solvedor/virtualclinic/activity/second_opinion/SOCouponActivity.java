/*
 * Takes a coupon code and submits it through CouponTask. The submit button starts disabled, and
 * clickButtonListener switches it whenever the bound EditTextControlView reports a name containing
 * "enable" or "disable". onClick then validates the trimmed text, checks the network and passes
 * the code with "FASTLOGIN" to the task.
 */
package com.solvedor.virtualclinic.activity.second_opinion;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.BaseActivity;
import com.solvedor.virtualclinic.api.CouponService;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

/**
 * Coupon entry. Leaving through the title button or the back key finishes this screen, back to the
 * PaymentActivity that opened it.
 */
public class SOCouponActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar = null;
	private EditText couponInput = null;
	private Button submitButton = null;
	private EditTextControlView couponInputControl = null;
	CouponService couponManager = null;

	private void initViews() {
		// Created first because isInputValid and onClick use it for toasts and the network check.
		couponManager = new CouponService(this);
		couponInput = (EditText) findViewById(R.id.coupon_input);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.coupon_code), "", R.drawable.icon_back, "", -1);
		submitButton = (Button) findViewById(R.id.coupon_submit_button);
		submitButton.setOnClickListener(this);
		couponInputControl = (EditTextControlView) findViewById(R.id.coupon_input_layout);
		couponInputControl.bindEditText(couponInput, this);
		// Disabled at start to match the empty input.
		submitButton.setClickable(false);
		submitButton.setEnabled(false);
	}

	public boolean isInputValid() {
		String input = couponInput.getText().toString().trim();
		// Input made only of spaces trims to empty, so it also yields the alert toast and false.
		if (input.isEmpty() == true) {
			couponManager.showToastWithType(getString(R.string.please_input_coupon_code), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			return false;
		}
		return true;
	}

	@Override
	public void clickButtonListener(String btn) {
		super.clickButtonListener(btn);
		// The state comes from the current text, not from which word arrived: "   " trims to ""
		// and keeps the button off. Every other button name closes the screen.
		if (btn.contains("enable") || btn.contains("disable")) {
			if (couponInput.getText().toString().trim().equals("") == false) {
				submitButton.setClickable(true);
				submitButton.setEnabled(true);
			} else {
				submitButton.setClickable(false);
				submitButton.setEnabled(false);
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.coupon_submit_button:
			if (isInputValid() == true) {
				if (couponManager.isNetworkConnected(this)) {
					// The code is trimmed again here, so surrounding spaces are never passed to
					// the task.
					new CouponTask(this).execute(couponInput.getText().toString().trim(), "FASTLOGIN");
				} else {
					couponManager.showToastWithType(getString(R.string.network_unavailable), Toast.LENGTH_SHORT, CenterToastType.ALERT);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_input);
		initViews();
	}
}
