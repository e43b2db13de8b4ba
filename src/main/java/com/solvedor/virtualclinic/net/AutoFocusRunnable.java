package com.solvedor.virtualclinic.net;

class AutoFocusRunnable implements Runnable {
	final BarCodeScanner outer;
	
	AutoFocusRunnable(BarCodeScanner outer) {
		this.outer = outer;
	}
	
	@Override
	public void run() {
		// Checked again because the camera may have been released during the delay.
		if(outer.previewing) {
			try {
				outer.camera.autoFocus(outer.autoFocusCallback);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
