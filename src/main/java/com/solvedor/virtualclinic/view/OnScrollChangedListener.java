/*
 * Reports a scroll change of a YBLazyScrollerView, passing the view and four int values.
 */
package com.solvedor.virtualclinic.view;

public interface OnScrollChangedListener {
	void onScrollChanged(YBLazyScrollerView view, int dl, int dt, int ol, int ot);
}
