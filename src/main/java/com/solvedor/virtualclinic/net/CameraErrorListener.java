/*
 * Recovers from any camera error by releasing the scanner's camera, then reopening it and
 * restarting scanning on the stored surface.
 */
package com.solvedor.virtualclinic.net;

import android.hardware.Camera;

class CameraErrorListener implements Camera.ErrorCallback {
	final BarCodeScanner barCodeScanner;
	
	CameraErrorListener(BarCodeScanner barCodeScanner) {
		this.barCodeScanner = barCodeScanner;
	}

	@Override
	public void onError(int error, Camera camera) {
		barCodeScanner.releaseCamera();
		barCodeScanner.restartCamera();
	}
}
