/*
 * Pager adapter that shows a fixed list of page views as an endless loop by reporting
 * Integer.MAX_VALUE pages and mapping each position onto the list with modulo.
 */
package com.solvedor.virtualclinic.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class InfinitePagerAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three views, position 7 maps to index 1. A view that already has a parent is
		// removed from the pager before it is added again, because a View can have only one
		// parent.
		if (pageViews.get(position % pageViews.size()).getParent() != null) {
			((ViewPager) container).removeView((View) pageViews.get(position % pageViews.size()));
		}
		((ViewPager) container).addView(pageViews.get(position
				% pageViews.size()), 0);
		return pageViews.get(position % pageViews.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}
}
