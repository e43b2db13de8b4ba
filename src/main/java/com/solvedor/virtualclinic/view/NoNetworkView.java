/*
 * Centered view showing one "network not connected" text; a tap anywhere on it sends "reload" to
 * the listener from setListener, and taps before a listener is set do nothing.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvedor.virtualclinic.R;
import com.solvedor.virtualclinic.utils.ButtonClickListener;

/**
 * 无网络提示，点击后发送 "reload"
 */
public class NoNetworkView extends LinearLayout implements View.OnClickListener {
	private ButtonClickListener listener = null;

	public NoNetworkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		TextView text = new TextView(context);
		text.setText(R.string.network_not_connected);
		addView(text, new LinearLayout.LayoutParams(-2, -2));
		// The whole layout is the click target, not just the text.
		setOnClickListener(this);
	}

	public void setListener(ButtonClickListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.clickButtonListener("reload");
		}
	}
}
