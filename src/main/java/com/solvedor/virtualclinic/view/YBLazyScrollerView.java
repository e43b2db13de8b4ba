/*
 * ScrollView that flings at a quarter of the requested speed and reports each scroll change to an
 * optional listener. It can also hide the soft keyboard once, on the first scroll after
 * setIsHideInputWhenScroll(true).
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

public class YBLazyScrollerView extends ScrollView {
	/**
	 * The listener for monitoring scrollView position change
	 */
	private OnScrollChangedListener scrollListener = null;
	private Context context = null;
	private InputMethodManager inputMethodManager;
	
	private boolean hideInputOnScroll = false;
	
	public YBLazyScrollerView(Context context) {
		super(context);
		this.context = context;
	}
	
	public YBLazyScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public YBLazyScrollerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	@Override
	public void fling(int velocityY) {
		// Integer division by 4: a velocity of 4000 becomes 1000, and anything from -3 to 3
		// becomes 0.
		super.fling(velocityY / 4);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (hideInputOnScroll) {
			// The InputMethodManager is fetched lazily from the saved context and then reused.
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
			}
			// The flag works only once: after one scroll, callers must set it again to hide the
			// keyboard on a later scroll.
			hideInputOnScroll = false;
		}
		if (this.scrollListener != null) {
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each touch clears all padding of this ScrollView, so padding set in a layout or in code
		// lasts only until the first touch.
		this.setPadding(0, 0, 0, 0);
		return super.onTouchEvent(ev);
	}
	
	public void setIsHideInputWhenScroll(boolean hideInputLater) {
		this.hideInputOnScroll = hideInputLater;
	}
	
	/**
	 * Set the scrollView's change listener for monitoring its position changes
	 * @param listener
	 */
	public void setScrollChangeListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}
}
