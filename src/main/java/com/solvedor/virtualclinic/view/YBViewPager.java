/*
 * ViewPager whose swipe handling is switched by setScanScroll; when switched off it neither
 * intercepts nor consumes touches, leaving them to the children.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YBViewPager extends ViewPager {
	private boolean scanScrollEnabled = true;

	public YBViewPager(Context context) {
		super(context);
	}
	
	public YBViewPager(Context context, AttributeSet atts) {
		super(context, atts);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is on, ViewPager's own touch handling decides; when off, touches go to
		// the children.
		return scanScrollEnabled && super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScrollEnabled && super.onTouchEvent(ev);
	}
	
	@Override
	public void setCurrentItem(int item) {
		// Scrolling is switched on for the page change and left off afterwards, whatever it was
		// before. Swiping must be enabled again with setScanScroll(true) after each call.
		scanScrollEnabled = true;
		
		super.setCurrentItem(item);
		
		scanScrollEnabled = false;
	}
	
	public void setScanScroll(boolean yesOrNo) {
		this.scanScrollEnabled = yesOrNo;
	}
}
