/*
 * Startup screen that restores the stored session before handing control to LoadingHandler.
 * onCreate sets the HTTP auth token from the saved session id and initialises analytics. It
 * enables push only when a session exists, then sends message 1001 to the handler after a
 * one-second delay. Back presses are swallowed in the meantime.
 */
package com.solvedor.virtualclinic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.api.NotificationService;
import com.solvedor.virtualclinic.api.SimpleApi;
import com.solvedor.virtualclinic.net.HttpClient;
import com.solvedor.virtualclinic.utils.AnalyticsHelper;

public class LoadingActivity extends BaseActivity
{
	// 初始化应用的多线程处理handler
	private Handler handler = null;
	
	SimpleApi accountHelper = null;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 捕获后退事件，使返回事件失效
		boolean result = !(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
		if (!result)
		{
			// 加载期间不处理后退事件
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
		setContentView(R.layout.activity_loading);
		handler = new LoadingHandler(this);
		accountHelper = new SimpleApi(this);
		HttpClient.setAuthToken(accountHelper.getSessionId());
		
		AnalyticsHelper.init(this);
		if (accountHelper.hasSession())
		{
			NotificationService.setPushEnabled(getApplicationContext(), true);
		}
		
		handler.sendEmptyMessageDelayed(1001, 1000); // 延迟1秒发送消息，由handler处理后续逻辑
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
