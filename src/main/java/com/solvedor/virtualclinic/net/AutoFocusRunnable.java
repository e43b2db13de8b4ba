/*
 * Starts one autofocus cycle on the scanner's camera while previewing, with AutoFocusListener as
 * the callback. Any exception, including one from a null camera, is printed and ends the loop.
 */
package com.solvedor.virtualclinic.net;

class AutoFocusRunnable implements Runnable {
	final BarCodeScanner barCodeScanner;
	
	AutoFocusRunnable(BarCodeScanner barCodeScanner) {
		this.barCodeScanner = barCodeScanner;
	}
	
	@Override
	public void run() {
		if(barCodeScanner.previewing) {
			try {
				barCodeScanner.camera.autoFocus(barCodeScanner.autoFocusCallback);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
