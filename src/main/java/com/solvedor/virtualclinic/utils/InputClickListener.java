/*
 * Click listener that InputScrollHelper.bind attaches to an EditText. Each click asks the helper
 * to scroll the bound scroll view until the field sits above the keyboard limit.
 */
package com.solvedor.virtualclinic.utils;

import android.view.View;
import android.widget.EditText;

import com.solvedor.virtualclinic.view.YBLazyScrollerView;

class InputClickListener implements View.OnClickListener {
	final InputScrollHelper owner;
	final YBLazyScrollerView scrollView;
	final EditText editText;

	InputClickListener(final InputScrollHelper owner, YBLazyScrollerView scrollView, EditText editText) {
		this.owner = owner;
		this.scrollView = scrollView;
		this.editText = editText;
	}

	@Override
	public void onClick(View view) {
		owner.scrollToVisible(this.scrollView,this.editText);
	}
}
