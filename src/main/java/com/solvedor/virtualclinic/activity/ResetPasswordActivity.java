/*
 * Sets a new password for the mobile number and code passed in the intent. The submit button is
 * enabled only while both password fields are non-empty, checked through clickButtonListener's
 * "enable"/"disable" handling, and the title bar's right button follows the same rule in
 * callbackForAfterTextChanged. That right button's "next" tag reuses the submit click handler.
 * After validation, a "from" value of 2 runs LogoutTask, and any other value runs
 * LoginAfterResetTask. Both tasks get the mobile number, the confirmed password and the code in
 * that order.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private String mobile = "";
    private String code = "";
    private EditText newPasswordEditText = null;
    private EditText confirmPasswordEditText = null;
    private String password = null;
    private String confirmPassword = null;
    private TitleBar titleBar = null;
    private Button submitButton = null;
    UserService userManager = null;
    SecondOpinionServiceApi serviceManager = null;
    /**
     * Defaults to -1 when the extra is absent. Only the value 2 changes the title label and the
     * task that is run.
     */
    private int fromSource = -1;
    /**
     * This only affects the right button label: "next page" instead of "save".
     */
    boolean firstLoginFlag = false;
    private EditTextControlView passwordControl = null;
    private EditTextControlView confirmPasswordControl = null;

    private void initViews() {
        userManager = new UserService(this);
        serviceManager = new SecondOpinionServiceApi(this);

        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        fromSource = getIntent().getIntExtra("from", -1);
        firstLoginFlag = getIntent().getBooleanExtra("isFirstLogin", false);
        newPasswordEditText = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEditText = (EditText) findViewById(R.id.et_confirm_password);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.hideDivider();
        // The tags "back" and "next" are delivered to clickButtonListener.
        titleBar.setClickListener(this, "back", "next");
        // "from" == 2: the user is changing the password
        if (fromSource == 2) {
            titleBar.setButtons(getString(R.string.reset_password_title), "", R.drawable.button_previous,
                    getString(R.string.save), -1);
        } else {
            // This needs both a first login and a true result from hasInactiveService(""). Either
            // one alone keeps the "save" label. The action behind the button is the same either
            // way.
            if (firstLoginFlag && serviceManager.hasInactiveService("")) {

                titleBar.setButtons(getString(R.string.reset_password_title), "", R.drawable.button_previous,
                        getString(R.string.next_page), -1);
            } else {
                titleBar.setButtons(getString(R.string.reset_password_title), "", R.drawable.button_previous,
                        getString(R.string.save), -1);
            }
        }
        // Both title buttons start disabled and are re-evaluated by callbackForAfterTextChanged.
        titleBar.setButtonsEnabled(false, false);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);

        // Both calls are made so the button is inert until clickButtonListener sees both fields
        // filled.
        submitButton.setClickable(false);
        submitButton.setEnabled(false);

        passwordControl = (EditTextControlView) findViewById(R.id.view_password_control);
        passwordControl.bindEditText(newPasswordEditText, this);
        confirmPasswordControl = (EditTextControlView) findViewById(R.id.view_confirm_password_control);
        confirmPasswordControl.bindEditText(confirmPasswordEditText, this);
        newPasswordEditText.addTextChangedListener(mTextWatcher);
        confirmPasswordEditText.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
    }

    /**
     * The password rules are checked before the match, and the confirmation is read only when the
     * password passes. Unlike registration there is no separate empty check, so an empty field is
     * judged by isValidPassword alone.
     */
    public boolean validateInput() {
        boolean valid = false;
        password = newPasswordEditText.getText().toString().trim();
        if (!CommonUtils.isValidPassword(password)) {
            userManager.showToastWithType(getString(R.string.invalid_password), 0,
                    CenterToastType.ALERT);
        } else {
            confirmPassword = confirmPasswordEditText.getText().toString().trim();
            if (!confirmPassword.equals(password)) {
                userManager.showToastWithType(getString(R.string.password_not_identical), 0,
                        CenterToastType.ALERT);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void callbackForAfterTextChanged() {
        password = newPasswordEditText.getText().toString().trim();
        confirmPassword = confirmPasswordEditText.getText().toString().trim();
        // The first flag is true only when both fields are non-empty. The second flag is false in
        // every case.
        if (!password.isEmpty() && !confirmPassword.isEmpty()) {
            titleBar.setButtonsEnabled(true, false);
        } else {
            titleBar.setButtonsEnabled(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                if (validateInput()) {
                    if (UserService.isNetworkConnected(this)) {
                        // Value 2 marks a password change and runs LogoutTask. Every other value,
                        // including the default -1, logs in again with LoginAfterResetTask.
                        if(fromSource == 2){
                            new LogoutTask(this).execute(mobile, confirmPassword, code);
                        }
                        else{
                            new LoginAfterResetTask(this).execute(mobile, confirmPassword, code);
                        } 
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
                // The back key goes through the same "back" path as the title bar button, which
                // finishes the screen.
                clickButtonListener("back");
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void clickButtonListener(String position) {
        super.clickButtonListener(position);
        if (position.contains("enable") || position.contains("disable")) {
            // The state is recomputed from both fields, not from the tag text.
            if (newPasswordEditText.getText().toString().trim().equals("")
                    || confirmPasswordEditText.getText().toString().trim().equals("")) {
                submitButton.setClickable(false);
                submitButton.setEnabled(false);
            } else {
                submitButton.setClickable(true);
                submitButton.setEnabled(true);
            }
        }  else if(position.equals("next")){
            // Calling onClick directly skips the submit button's enabled state but still runs
            // validateInput and the network check.
            onClick(findViewById(R.id.bt_submit));
        } else if(position.equals("back")){
            finish();
        }
    }

}
