package com.solvedor.virtualclinic.net;

import android.hardware.Camera;

/**
 * On any error code, reopens the camera; whether the restart succeeded is ignored.
 */
class CameraErrorListener implements Camera.ErrorCallback {
	final BarCodeScanner outer;
	
	CameraErrorListener(BarCodeScanner outer) {
		this.outer = outer;
	}

	@Override
	public void onError(int error, Camera camera) {
		outer.releaseCamera();
		outer.restartCamera();
	}
}
