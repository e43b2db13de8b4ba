package com.solvedor.virtualclinic.fragment.so_use_step_management;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Editing the symptom appendix marks the step dirty, so it is submitted.
 */
class AppendixTextWatcher implements TextWatcher {
	final SOUseStep4Fragment fragment;

	AppendixTextWatcher(SOUseStep4Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.setDirty(true);
	}
}
