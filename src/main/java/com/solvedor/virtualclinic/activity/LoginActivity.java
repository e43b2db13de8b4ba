/*
 * Password login screen that also links to registration, password reset and fast login. initViews
 * binds both inputs to EditTextControlView, starts with the login button disabled and prefills the
 * account. clickButtonListener handles both the field enable/disable notices and the title-bar
 * close. onClick starts LoginTask with the raw account and password, cancelling an earlier task
 * that is still running. Closing returns to MainActivity when this is the app's only page.
 */
package com.solvedor.virtualclinic.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.SecondOpinionServiceApi;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	EditText accountInput = null;
	
	private EditText passwordInput = null;
	
	private TitleBar titleBar = null;
	
	private Button loginButton = null;
	
	private TextView registerView = null;
		
	private TextView forgetView = null;
		
	private TextView fastLoginView = null;
	
	UserService userManager = null;
	
	SecondOpinionServiceApi serviceManager = null;

	/**
	 * Last task started, kept so that a second tap can cancel it while it is still running.
	 */
	private LoginTask loginTask = null;
	
	Class targetClass = null;
	private TextView agreementView = null;

	/**
	 * 初始化页面视图
	 * 
	 * @return void
	 */
	private void initViews()
	{
		userManager = new UserService(this);
		serviceManager = new SecondOpinionServiceApi(this);
		
		findViewById(R.id.login_root);
		accountInput = (EditText)findViewById(R.id.accountInput);
		passwordInput = (EditText)findViewById(R.id.passwordInput);
		loginButton = (Button)findViewById(R.id.login);
		registerView = (TextView)findViewById(R.id.register);
		fastLoginView = (TextView)findViewById(R.id.fast_login);
		forgetView = (TextView)findViewById(R.id.forget_password);
		loginButton.setOnClickListener(this);
		fastLoginView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		titleBar = (TitleBar)findViewById(R.id.common_title_bar);
		titleBar.hideDivider();
		titleBar.setClickListener(this, "back", "");
		titleBar.setButtons(getString(R.string.login_title), "", -1, "", R.drawable.navclose);
		EditTextControlView passwordControl = (EditTextControlView)findViewById(R.id.passwordControl);
		passwordControl.bindEditText(passwordInput, this);
		
		EditTextControlView accountControl = (EditTextControlView)findViewById(R.id.account_ctl);
		accountControl.bindEditText(accountInput, this);
		// Stays disabled until clickButtonListener sees both fields non-empty.
		loginButton.setClickable(false);
		loginButton.setEnabled(false);
		userManager.clearUser();
		accountInput.setText(userManager.getUsername());
		agreementView = (TextView)findViewById(R.id.agreement);
		String info = agreementView.getText().toString().trim();
        // A $ in the trimmed text marks the link start and is removed; the span then runs from
        // there to the end. 'Read $Terms' gives index 5 and a span over Terms.
        int link_position = agreementView.getText().toString().trim().indexOf("$"); // 从字符串中获取链接起始点
        info = info.replace("$", "");
        SpannableString sp = new SpannableString(info);
        // 设置上层标签
        sp.setSpan(new TermsLinkSpan(this), link_position, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 将获得的上层标签添加到TextView组件中
        agreementView.setText(sp);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(Color.argb(0, 0, 0, 0));
        // 为activity添加布局变化监听器
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
	}
	
	/**
	 * 按钮事件监听器
	 * 
	 * @param name 被点击的按钮对应的标签
	 * @return void
	 */
	@Override
	public void clickButtonListener(String name)
	{
		super.clickButtonListener(name);
		// Names containing enable or disable only re-check the button; any other name, such as
		// back, closes the page.
		if (name.contains("enable") || name.contains("disable"))
		{
			String accountInfo = accountInput.getText().toString().trim();
			String passwordInfo = passwordInput.getText().toString().trim();
			// Both fields are trimmed for this check, so a password of only spaces keeps login
			// disabled.
			if (accountInfo.equals("") || passwordInfo.equals(""))
			{
				loginButton.setClickable(false);
				loginButton.setEnabled(false);
			}
			else
			{
				loginButton.setClickable(true);
				loginButton.setEnabled(true);
			}
		}
		else
		{
			// 触发关闭动作后，如果本页面为本应用中唯一的页面，则使其返回应用主页
			if (onlyLoginActivityExist())
			{
				Intent mIntent = new Intent(this, MainActivity.class);
				startActivity(mIntent);
			}
			// 清除已配置的常规跳转页面
			setTargetPageName("");
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 捕获后退事件，强制执行返回操作
		boolean result = !(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
		if (!result)
		{
			// Unlike the title-bar close, this path leaves the target page name unchanged, and it
			// calls makeAppHome in place of starting MainActivity.
			if (onlyLoginActivityExist())
				makeAppHome(); // 如果本页面为本应用中唯一的页面，则使其返回应用主页
			else
				finish();
		}
		else
			result = super.dispatchKeyEvent(event);
		return result;
	}

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState 保存的状态信息
	 * @return void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		closeAllActivityRelateLogin(false);
	}

	@Override
	public void onClick(View v)
	{
		Intent it = null;
		switch (v.getId())
		{
			case R.id.login: //执行登录动作的触发
				// An offline tap only shows a toast; no task is created.
				if (!UserService.isNetworkConnected(this))
					userManager.showToastWithType(getString(R.string.alert_network_not_connected), 0, CenterToastType.ALERT);
				else
				{
					if (loginTask != null)
					{
						// Only a RUNNING task is cancelled; one in any other state is simply
						// replaced.
						if (loginTask.getStatus() == AsyncTask.Status.RUNNING)
							loginTask.cancel(true);
					}
					loginTask = new LoginTask(this);
					// The inputs are passed untrimmed, unlike the emptiness check in
					// clickButtonListener.
					loginTask.execute(accountInput.getText().toString(), passwordInput.getText().toString());
				}					
				break;
			case R.id.register: //执行注册动作的触发
				it = new Intent(this, RegisterActivity.class);
				break;
			case R.id.forget_password:
				it = new Intent(this, ForgetPasswordActivity.class);
				break;
			case R.id.fast_login:
				it = new Intent(this, FastLoginActivity.class);
				break;
		}
		// Only the three navigation cases set it; the login case leaves it null, so nothing is
		// started.
		if (it != null)
			startActivity(it);
	}
}
