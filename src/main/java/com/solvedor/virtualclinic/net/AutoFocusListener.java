package com.solvedor.virtualclinic.net;

import android.hardware.Camera;

/**
 * Keeps autofocus running while previewing. The focus result is ignored.
 */
class AutoFocusListener implements Camera.AutoFocusCallback {
	final BarCodeScanner outer;
	
	AutoFocusListener(BarCodeScanner outer) {
		this.outer = outer;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (outer.previewing) {
			// Retriggers focus 1500 ms after each attempt.
			outer.focusHandler.postDelayed(outer.autoFocusRunnable, 1500);
		}
	}
}
