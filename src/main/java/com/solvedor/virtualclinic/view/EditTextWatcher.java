/*
 * Keeps an EditTextControlView's clear button in step with its text: visible while there is any
 * text, gone when empty. On each change it also tells the owner's listener, if set, the edit
 * text's tag followed by "enable" or "disable".
 */
package com.solvedor.virtualclinic.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class EditTextWatcher implements TextWatcher {
	final EditTextControlView owner;

	EditTextWatcher(EditTextControlView owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable editText) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			owner.clearButton.setVisibility(View.VISIBLE);

			if (owner.listener != null) {// notify the outside modules
				// A tag of "phone" sends "phoneenable"; a null tag sends "nullenable", because
				// string concatenation renders null as text.
				owner.listener
						.clickButtonListener(owner.editText.getTag()
								+ "enable");
			}
		} else {
			owner.clearButton.setVisibility(View.GONE);
			if (owner.listener != null) {// notify the outside modules
				owner.listener
						.clickButtonListener(owner.editText.getTag()
								+ "disable");
			}
		}
	}
}
