/*
 * Relays every edit of a watched text field to the owning BaseActivity: it passes the current text
 * while the edit happens, then sends a bare notice once the edit is applied. beforeTextChanged is
 * ignored.
 */
package com.solvedor.virtualclinic.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Forwards text changes to the activity's callbacks.
 */
class BaseTextWatcher implements TextWatcher {
	final BaseActivity activity;

	BaseTextWatcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.callbackForOnTextChanged(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.callbackForAfterTextChanged();
	}
}
