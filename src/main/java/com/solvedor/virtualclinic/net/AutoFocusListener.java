/*
 * Re-arms autofocus after each focus attempt, whether or not it succeeded: while the scanner is
 * previewing, it posts the autofocus runnable to run 1.5 seconds later. Together with
 * AutoFocusRunnable this forms a repeating focus loop.
 */
package com.solvedor.virtualclinic.net;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {
	final BarCodeScanner barCodeScanner;
	
	AutoFocusListener(BarCodeScanner barCodeScanner) {
		this.barCodeScanner = barCodeScanner;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (barCodeScanner.previewing) {
			barCodeScanner.focusHandler.postDelayed(barCodeScanner.autoFocusRunnable, 1500);
		}
	}
}
