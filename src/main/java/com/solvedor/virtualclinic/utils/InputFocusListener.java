/*
 * Focus listener attached by InputScrollHelper.bind. When the EditText gains focus, it asks the
 * helper to scroll the field above the keyboard limit; losing focus does nothing.
 */
package com.solvedor.virtualclinic.utils;

import android.view.View;
import android.widget.EditText;

import com.solvedor.virtualclinic.view.YBLazyScrollerView;

class InputFocusListener implements View.OnFocusChangeListener {
	final InputScrollHelper owner;
	final YBLazyScrollerView scrollView;
	final EditText editText;

	InputFocusListener(final InputScrollHelper owner, YBLazyScrollerView scrollView, EditText editText) {
		this.owner = owner;
		this.scrollView = scrollView;
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == true) {
			owner.scrollToVisible(this.scrollView,this.editText);
		}
	}
}
