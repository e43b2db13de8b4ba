/*
 * Collects a phone number for quick login and, on next, validates it and starts FastLoginTask with
 * the number and the FASTLOGIN tag. onCreate sets the layout, then initViews wires the title bar,
 * the input control and the text watcher. Text changes reach callbackForAfterTextChanged, which
 * sets the title-bar button state. Title-bar taps reach clickButtonListener. checkPhone stores the
 * trimmed number in the phone field that the task then reads, so it must run before the task
 * starts.
 */
package com.solvedor.virtualclinic.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.UserService;
import com.solvedor.virtualclinic.utils.CommonUtils;
import com.solvedor.virtualclinic.view.EditTextControlView;
import com.solvedor.virtualclinic.view.TitleBar;
import com.solvedor.virtualclinic.view.YBToast.CenterToastType;

public class FastLoginActivity extends BaseActivity implements View.OnClickListener 
{
	private EditText phoneInput = null;
	
	/**
	 * Trimmed number last read from the input; both checkPhone and the text callback refresh it.
	 */
	String phone = null;
	
	private TitleBar titleBar = null;
	
	UserService userManager = null;
	
	private EditTextControlView inputControl = null;
	
	private TextView agreementView = null;
	
	/**
	 * 初始化页面视图
	 * 
	 * @return void
	 */
	private void initViews()
	{
		userManager = new UserService(this);
		phoneInput = (EditText)findViewById(R.id.phoneInput);
		titleBar = (TitleBar)findViewById(R.id.common_title_bar);
		// The labels back and next are the names clickButtonListener receives for the two
		// title-bar buttons.
		titleBar.setClickListener(this, "back", "next");
		titleBar.hideDivider();
		titleBar.setButtons(getString(R.string.cancel), "", R.drawable.navback, getString(R.string.next_step), -1);
		titleBar.setButtonsEnabled(false, false);
		inputControl = (EditTextControlView)findViewById(R.id.phoneInputControl);
		inputControl.bindEditText(phoneInput, this);
		phoneInput.addTextChangedListener(mTextWatcher);
		
		agreementView = (TextView)findViewById(R.id.agreement);
		String info = agreementView.getText().toString().trim();
        // The agreement text must contain a $ that marks where the link starts. The index is taken
        // from the trimmed text, so it lines up with the trimmed info. For 'Agree to $Terms' the
        // index is 9, info becomes 'Agree to Terms' (length 14), and the span covers 9 to 14, the
        // word Terms.
        int link_position = agreementView.getText().toString().trim().indexOf("$"); // 从字符串中获取链接起始点
        info = info.replace("$", "");
        SpannableString sp = new SpannableString(info);
        // 设置上层标签
        sp.setSpan(new ServiceTermsSpan2(this), link_position, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 将获得的上层标签添加到TextView组件中
        agreementView.setText(sp);
        // LinkMovementMethod lets the span receive taps, and a highlight with alpha 0 hides the
        // pressed background.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(Color.argb(0, 0, 0, 0));
	}

	/**
	 * 输入手机号的检测方法
	 * 
	 * @return 手机号是否有效
	 */
	public boolean checkPhone()
	{
		boolean result = false;
		phone = phoneInput.getText().toString().trim();
		if (!CommonUtils.isPhoneNumber(phone))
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
		phone = phoneInput.getText().toString().trim();
		// The buttons get (false, false) while the trimmed text is empty and (true, false) once it
		// has any character. The number's format is checked only when next is tapped.
		if (phone == null || phone.isEmpty())
			titleBar.setButtonsEnabled(false, false);
		else
			titleBar.setButtonsEnabled(true, false);
	}
	
	/**
	 * 按钮回调监听器
	 * 
	 * @param name 按钮对应的标签
	 * @return void
	 */
	@Override
	public void clickButtonListener(String name)
	{
		super.clickButtonListener(name);
		if (name.equals("next"))
		{
			// Validation runs before the network check, so an invalid number is reported even
			// offline. checkPhone refreshes phone just before the task reads it.
			if (checkPhone())
			{
				if (UserService.isNetworkConnected(this))
					new FastLoginTask(this).execute(phone,"FASTLOGIN");
				else
					userManager.showToastWithType(getString(R.string.alert_network_not_connected), 0, CenterToastType.ALERT);
			}
		}
		else if (name.equals("back"))
		{
			finish();
		}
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
		setContentView(R.layout.activity_fast_login);
		initViews();
	}

	@Override
	public void onClick(View arg0) 
	{
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 捕获后退事件，直接关闭本页面
		boolean result = !(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
		if (!result)
			finish();
		else
			result = super.dispatchKeyEvent(event);
		return result;
	}
}
