/*
 * Collects a four-digit verification code sent to a mobile number and submits it, with the code's
 * purpose taken from an integer extra. codeType maps to the purpose string sent with both the
 * resend request and the login task, and it also picks the bottom button's label. A 60-second
 * countdown starts on open and on each resend, and the resend button is disabled at both points.
 * The title bar next button and the bottom button both go through onClick, so they share
 * validation and the network check.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.activity.second_opinion.SOCreateOrderItemActivity;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CodeVerificationActivity extends BaseActivity implements OnClickListener {
	String mobile = "";

	private TitleBar titleBar = null;
	private EditText codeInput = null;
	String code = "";

	private CountDownTimer countDownTimer = null;

	Button resendButton = null;
	private Button nextButton = null;

	private TextView mobileHint = null;

	/**
	 * 1 fast login, 2 reset password, 3 sign up, 4 change default password; getCodeType turns this
	 * into the request string.
	 */
	int codeType = 0;
	
	UserService userManager = null;
	SecondOpinionServiceApi serviceManager = null;
	
	/**
	 * Read by jumpToTarget; while it is null, that method closes back to main.
	 */
	Class targetClass = null;
	
	String token = "";
	
	/**
	 * Only toggles the resend button. The bottom button is managed by the text callbacks.
	 */
	void setButtonEnabled(boolean enable) {
		if (resendButton == null)
			return;

		if (enable) {
			resendButton.setClickable(true);
			resendButton.setEnabled(true);
		} else {
			resendButton.setClickable(false);
			resendButton.setEnabled(false);
		}
	}

	// method to check verification code
	public static boolean isValidCode(String code_str) {
		Pattern pattern;
		Matcher matcher;
		// Matches exactly four ASCII digits: 1234 passes, while 12345 and 12a4 fail.
		String Code_PATTERN = "^\\d{4}$";

		pattern = Pattern.compile(Code_PATTERN);
		matcher = pattern.matcher(code_str);

		return matcher.matches();
	}

	private void initViews() {
		userManager = new UserService(this);
		serviceManager = new SecondOpinionServiceApi(this);
		
		token = userManager.getUsername();
		
		codeType = getIntent().getIntExtra(getString(R.string.key_code_type), 0);
		mobile = getIntent().getStringExtra("mobile");

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(this, "back", "next");
		titleBar.hideDivider();
		titleBar.setButtons(getString(R.string.code_verification_title), "", R.drawable.title_back_arrow, getString(R.string.code_next), -1);
		titleBar.setButtonsEnabled(false, false);

		resendButton = (Button) findViewById(R.id.timer_count);
		nextButton = (Button) findViewById(R.id.btn_finish);
		resendButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		codeInput = (EditText) findViewById(R.id.input);
		codeInput.addTextChangedListener(mTextWatcher);
		
		// Fast login and sign up get the finish label; every other type gets next.
		if (codeType == 1 || codeType == 3) {
			nextButton.setText(getString(R.string.code_finish));
		} else {
			nextButton.setText(getString(R.string.code_next));
		}

		mobileHint = (TextView) findViewById(R.id.description);
		// Masks characters 4 to 7, so the number must have at least 11 characters; 12345678901
		// shows as 123****8901.
		String encryptedmobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
		mobileHint.setText(getString(R.string.code_sent_to) + encryptedmobile);

		// 1 minute countdown timer
		countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000);

		nextButton.setClickable(false);
		nextButton.setEnabled(false);

		// Disable resend button for a while
		setButtonEnabled(false);
		countDownTimer.start();
	}

	/**
	 * Unknown codes, including the default 0, give an empty string.
	 */
	private String getCodeType() {
		String type = "";
		switch (codeType) {
		case 1:
			type = "FASTLOGIN";
			break;
		case 2:
			type = "RESETPWD";
			break;
		case 3:
			type="SIGNUP";
			break;
		case 4:
			type="CHANGEDEFAULTPWD";
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * If no target is set or starting it throws, everything is closed back to main with -1. When
	 * the target is SOCreateOrderItemActivity and the serviceManager check returns true,
	 * ActiveServiceTipActivity opens instead.
	 */
	final void jumpToTarget() {
		if (targetClass != null) {
			try {
				Intent mIntent = null;
				if(targetClass.getName().equals(SOCreateOrderItemActivity.class.getName())  &&  
						serviceManager.hasInactiveService("")){
					mIntent = new Intent(this,CommonUtils.loadClass(ActiveServiceTipActivity.class.getName()));
				}else{
					mIntent = new Intent(this,targetClass);
				}
				// The target starts before closeAllActivityRelateLogin(true) runs, and an
				// exception in either step falls back to main with -1.
				startActivity(mIntent);
				closeAllActivityRelateLogin(true);
			} catch (Exception e) {
				e.printStackTrace();
				closeAllActivityBackToMain(-1);
			}
		}else{
			closeAllActivityBackToMain(-1);
		}
	}

	/**
	 * Builds the result screen intent but does not start it. Its main link opens
	 * MyHealthDataManagementActivity by class name.
	 */
	final Intent buildResultIntent() {
		Intent intent = new Intent(this, ResultWithLinkActivity.class);
		intent.putExtra("imageResource", R.drawable.ic_learn);
		intent.putExtra("subTitle", getString(R.string.follow_us));
		intent.putExtra("description", getString(R.string.follow_us_description));
		intent.putExtra("mainLink", getString(R.string.service_usage));
		intent.putExtra("subLink", getString(R.string.continue_e));
		intent.putExtra("targetActivityForMainLink", MyHealthDataManagementActivity.class.getName());

		return intent;
	}

	public boolean validateInput() {
		code = codeInput.getText().toString().trim();
		// Empty text and a wrong format get different toasts; only a four-digit code passes.
		if (code == null || code.isEmpty() || code.length() == 0) {
			userManager.showToastWithType(getString(R.string.code_empty), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			return false;
		} else if (!isValidCode(code)) {
			userManager.showToastWithType(getString(R.string.code_invalid), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void callbackForAfterTextChanged() {
		code = codeInput.getText().toString().trim();

		if (code == null || code.isEmpty()) {
			titleBar.setButtonsEnabled(false, false);
		} else {
			titleBar.setButtonsEnabled(true, false);
		}
	}

	@Override
	public void callbackForOnTextChanged(CharSequence s) {
		if (s.length() > 0) {
			nextButton.setClickable(true);
			nextButton.setEnabled(true);
		} else {
			nextButton.setClickable(false);
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void clickButtonListener(String which) {
		super.clickButtonListener(which);
		if (which.equals("back")) {
			finish();
		} else if (which.equals("next")) {
			// Routes through onClick with the bottom button, so the title bar shares its
			// validation.
			onClick(findViewById(R.id.btn_finish));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back only closes the screen; super is not called for this press.
			this.finish();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.timer_count) {
			// Restarts the countdown and disables resend before sending, even when the device is
			// offline.
			countDownTimer.start();
			setButtonEnabled(false);
			if(UserService.isNetworkConnected(this)) {
				new CodeVerifyTask(this).execute(mobile, getCodeType());
			}else{
				userManager.showToastWithType(getString(R.string.no_network_connection), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
		} else if (validateInput()) {
			if(UserService.isNetworkConnected(this)) {
				// Sends the mobile number, the code and the purpose string, in that order.
				LoginTask2 task = new LoginTask2(this);
				task.execute(mobile, code, getCodeType());
			}else{
				userManager.showToastWithType(getString(R.string.no_network_connection), Toast.LENGTH_SHORT, CenterToastType.ALERT);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_verification);
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any pending ticks once the screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
