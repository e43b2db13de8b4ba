package com.solvedor.virtualclinic.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The extra input box under the list: any change refreshes the save button.
 */
class InputTextWatcher implements TextWatcher {
	final ChooseMultiItemsActivity activity;

	InputTextWatcher(ChooseMultiItemsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateSaveState();
	}
}
