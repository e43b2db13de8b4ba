/*
 * Feeds each camera preview frame to the scanner's ZBar ImageScanner. On a successful decode it
 * stops the preview and autofocus, then sends each decoded symbol's text to the scanner's handler.
 */
package com.solvedor.virtualclinic.net;

import android.hardware.Camera;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

class PreviewFrameListener implements Camera.PreviewCallback {
	final BarCodeScanner barCodeScanner;
	
	PreviewFrameListener(BarCodeScanner barCodeScanner) {
		this.barCodeScanner = barCodeScanner;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		
		// Y800 is 8-bit greyscale. The first width*height bytes of the camera's default NV21 frame
		// are exactly that luminance plane, so a 640x480 preview is read from its first 307200
		// bytes.
		Image image = new Image(size.width, size.height, "Y800");
		image.setData(data);
		
		int result = barCodeScanner.scanner.scanImage(image);
		// Clearing previewing first ends the autofocus loop, and removing the callback stops later
		// frames from being scanned again.
		if (result != 0) {
			barCodeScanner.previewing = false;	
			barCodeScanner.camera.setPreviewCallback(null);
			barCodeScanner.camera.stopPreview();
			barCodeScanner.camera.cancelAutoFocus();
			
			// 19999: message carrying the scanned code text
			for (Symbol sym : barCodeScanner.scanner.getResults()) {
				// Each symbol goes in its own message, so a frame holding two codes yields two
				// messages.
				barCodeScanner.handler.sendMessage(barCodeScanner.handler.obtainMessage(19999, sym.getData()));
			}
		}
	}
}
