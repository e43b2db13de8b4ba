/*
 * Asks for a phone number for password reset and, on next, validates it and starts
 * ForgetPasswordTask with the trimmed number and the RESETPWD tag. initViews reads two optional
 * intent extras: title replaces the default title text, and phone prefills and locks the input.
 * The input control and text watcher are bound only when no phone is supplied. In that case
 * callbackForAfterTextChanged sets the title-bar button state as the user types.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;
import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener 
{
	EditText phoneInput = null;
	/** 顶部标题按钮栏 */
	private TitleBar titleBar = null;
	
	UserService userManager = null;
	
	private EditTextControlView inputControl = null;
	
	private void initViews()
	{
		userManager = new UserService(this);
		phoneInput = (EditText)findViewById(R.id.phoneInput);
		titleBar = (TitleBar)findViewById(R.id.common_title_bar);
		titleBar.hideDivider();
		titleBar.setClickListener(this, "back", "next");
		
		String title = getIntent().getStringExtra("title");
		// A null or empty title extra falls back to the forget_password string.
		if (!StringUtils.isEmpty(title))
			titleBar.setButtons(title, "", R.drawable.navback, getString(R.string.next_step), -1);
		else
			titleBar.setButtons(getString(R.string.forget_password), "", R.drawable.navback, getString(R.string.next_step), -1);

		String phone = getIntent().getStringExtra("phone");
		// A supplied number is shown read-only; checkPhone still validates it when next is tapped.
		if (!StringUtils.isEmpty(phone))
		{
			phoneInput.setText(phone);
			phoneInput.setEnabled(false);
			phoneInput.setClickable(false);
		}
		else
		{
			inputControl = (EditTextControlView)findViewById(R.id.phoneInputControl);
			inputControl.bindEditText(phoneInput, this);
			phoneInput.addTextChangedListener(mTextWatcher);
			// The buttons start disabled, and callbackForAfterTextChanged enables them once text
			// is entered.
			titleBar.setButtonsEnabled(false, false);
		}
	}
	
	public boolean checkPhone()
	{
		boolean result = false;
		String account = phoneInput.getText().toString().trim();
		if (!CommonUtils.isPhoneNumber(account))
		{
			userManager.showToastWithType(getString(R.string.alert_null_phone), 0, CenterToastType.ALERT);
		}
		else
			result = true;
		return result;
	}
	
	@Override
	protected void callbackForAfterTextChanged()
	{
		// Only emptiness after trimming is tested here; format errors surface in checkPhone.
		if (phoneInput.getText().toString().trim().equals(""))
			titleBar.setButtonsEnabled(false, false);
		else
			titleBar.setButtonsEnabled(true, false);
	}
	
	@Override
	public void clickButtonListener(String name)
	{
		super.clickButtonListener(name);
		if (name.equals("next"))
		{
			// This page keeps no phone field, so the number is read and trimmed again from the
			// input.
			if (checkPhone())
			{
				if (UserService.isNetworkConnected(this))
					new ForgetPasswordTask(this).execute(phoneInput.getText().toString().trim(), "RESETPWD");
				else
					userManager.showToastWithType(getString(R.string.alert_network_not_connected), 0, CenterToastType.ALERT);
			}
		}
		else if (name.equals("back"))
			finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initViews();
	}

	@Override
	public void onClick(View arg0) 
	{
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// A back key-down goes through clickButtonListener with back, which finishes the page, in
		// place of the default dispatch. Every other event goes to super.
		boolean result = !(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
		if (!result)
		{
			clickButtonListener("back");
		}
		else
			result = super.dispatchKeyEvent(event);
		return result;
	}
}
