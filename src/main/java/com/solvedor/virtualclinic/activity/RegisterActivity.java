/*
 * Registers an account from a mobile number, a password and a confirmation. The register button
 * stays disabled until clickButtonListener, on an "enable" or "disable" tag, finds all three
 * fields non-empty. A click then runs validateInput, which stops at the first failing check with a
 * toast. If validation passes and the device is online, a VerificationCodeTask is started with the
 * mobile number and the confirmed password, cancelling a still running earlier task. The agreement
 * line is turned into a clickable service-terms span, and the link text opens the login screen.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText mobileEditText = null;
    private EditText passwordEditText = null;
    private EditText confirmPasswordEditText = null;
    /**
     * Filled by validateInput and read by onClick right after it, so it always holds the value
     * from the latest validation.
     */
    String mobile = null;
    private String password = null;
    private String confirmPassword = null;
    private TitleBar titleBar = null;
    private TextView loginLinkText = null;
    private Button registerButton = null;
    UserService userManager = null;
    /**
     * Kept so a task that is still running can be cancelled before a new one starts.
     */
    private VerificationCodeTask registerTask = null;
    private EditTextControlView passwordControl = null;
    private EditTextControlView confirmPasswordControl = null;
    private EditTextControlView mobileControl = null;
    private TextView agreementText = null;

    private void initViews() {
        userManager = new UserService(this);

        mobileEditText = (EditText) findViewById(R.id.et_user_name);
        passwordEditText = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The left tag "back" contains neither "enable" nor "disable", so clickButtonListener
        // treats it as a close request.
        titleBar.setClickListener(this, "back", "");
        titleBar.hideDivider();
        titleBar.setButtons(getString(R.string.register), "", -1, "", R.drawable.button_close);

        loginLinkText = (TextView) findViewById(R.id.tv_description);
        loginLinkText.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.bt_register);
        registerButton.setOnClickListener(this);
        passwordControl = (EditTextControlView) findViewById(R.id.view_password_control);
        passwordControl.bindEditText(passwordEditText, this);
        confirmPasswordControl = (EditTextControlView) findViewById(R.id.view_confirm_password_control);
        confirmPasswordControl.bindEditText(confirmPasswordEditText, this);
        mobileControl = (EditTextControlView) findViewById(R.id.view_mobile_account_control);
        mobileControl.bindEditText(mobileEditText, this);
        // The button stays off until clickButtonListener sees all three fields filled.
        registerButton.setClickable(false);
        registerButton.setEnabled(false);

        agreementText = (TextView) findViewById(R.id.tv_agree);
        String txt = agreementText.getText().toString().trim();

        // the text after "$" becomes the service terms link
        int lineStartLoc = agreementText.getText().toString().trim().indexOf("$");
        // Removing "$" shifts the following text left by one, so the index taken before removal is
        // where the link starts. "Agree $Terms" gives index 6 and the text "Agree Terms", and the
        // span covers 6 to 11, "Terms". The text must contain "$", because indexOf otherwise
        // returns -1, which setSpan rejects. With several "$" all are removed, and the span starts
        // at the first.
        txt = txt.replace("$", "");
        SpannableString sp = new SpannableString(txt);
        sp.setSpan(new ServiceTermsSpan(RegisterActivity.this), lineStartLoc, txt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(sp);
        // 下面语句的作用为使用户点击到超链接，并让超链接的纯文本获得焦点
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight stops a tapped link from flashing a colored background.
        agreementText.setHighlightColor(Color.argb(0, 0, 0, 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    /**
     * Checks run in a fixed order: mobile empty, mobile format, password empty, password rules,
     * confirmation empty, confirmation match. Only the first failure is reported. Each field value
     * is stored as it is read, so a failure leaves later fields at their previous values. For
     * example, a valid mobile and password with a differing confirmation shows
     * password_not_identical and returns false.
     */
    public boolean validateInput() {
        boolean valid = false;
        mobile = mobileEditText.getText().toString().trim();
        if (mobile == null || mobile.isEmpty()) {
            userManager.showToastWithType(getString(R.string.prompt_mobile_empty_content), 0,
                    CenterToastType.ALERT);
        } else {
            if (!CommonUtils.isPhoneNumber(mobile)) {
                userManager.showToastWithType(getString(R.string.tip_mobile_invalid), 0,
                        CenterToastType.ALERT);
            } else {
                password = passwordEditText.getText().toString().trim();
                if (password == null || password.isEmpty()) {
                    userManager.showToastWithType(getString(R.string.prompt_empty_password), 0,
                            CenterToastType.ALERT);
                } else {
                    if (!CommonUtils.isValidPassword(password)) {
                        userManager.showToastWithType(getString(R.string.invalid_password), 0,
                                CenterToastType.ALERT);
                    } else {
                        confirmPassword = confirmPasswordEditText.getText().toString().trim();
                        if (confirmPassword == null || confirmPassword.isEmpty() || confirmPassword.length() == 0) {
                            userManager.showToastWithType(getString(R.string.prompt_confirm_password), 0,
                                    CenterToastType.ALERT);
                        } else {
                            if (!confirmPassword.equals(password)) {
                                userManager.showToastWithType(getString(R.string.password_not_identical), 0,
                                        CenterToastType.ALERT);
                            } else {
                                valid = true;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_description:
                // The login screen replaces this one, so back from login does not return to
                // registration.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.bt_register:
                if (validateInput()) {
                    if (UserService.isNetworkConnected(this)) {
                        // Only a task still in RUNNING is cancelled. A finished or pending one is
                        // simply replaced.
                        if (this.registerTask != null
                                && registerTask.getStatus() == AsyncTask.Status.RUNNING) {
                            registerTask.cancel(true);
                        }
                        registerTask = new VerificationCodeTask(this);
                        // confirmPassword equals password at this point, because validateInput
                        // returned true only after comparing them.
                        registerTask.execute(mobile, confirmPassword);
                    } else {
                        userManager.showToastWithType(getString(R.string.message_no_connection), 0,
                                CenterToastType.ALERT);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The back key closes the screen directly, without going through
                // clickButtonListener's MainActivity check.
                finish();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void clickButtonListener(String position) {
        super.clickButtonListener(position);
        if (position.contains("enable") || position.contains("disable")) {
            // The state is recomputed from all three fields rather than taken from the tag. With
            // the mobile and password filled but the confirmation blank, the button stays
            // disabled.
            if (mobileEditText.getText().toString().trim().equals("")
                    || passwordEditText.getText().toString().trim().equals("")
                    || confirmPasswordEditText.getText().toString().trim().equals("")) {
                registerButton.setClickable(false);
                registerButton.setEnabled(false);
            } else {
                registerButton.setClickable(true);
                registerButton.setEnabled(true);
            }
        } else {
            // Any other tag closes the screen. If this is the only activity, MainActivity is
            // started first so closing leaves a screen behind. The target page name is cleared in
            // either case.
            if (onlyRegisterActivityExist()) {
                startActivity(new Intent(this, MainActivity.class));
            }
            setTargetPageName("");
            finish();
        }
    }

}
