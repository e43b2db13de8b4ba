package com.solvedor.virtualclinic.net;

import android.hardware.Camera;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

/**
 * Feeds each preview frame to ZBar and stops the camera on the first hit.
 */
class PreviewFrameListener implements Camera.PreviewCallback {
	final BarCodeScanner outer;
	
	PreviewFrameListener(BarCodeScanner outer) {
		this.outer = outer;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		
		// Treats the buffer as Y800 grey. The default NV21 preview begins with width*height
		// luminance bytes, which is all ZBar reads.
		Image image = new Image(size.width, size.height, "Y800");
		image.setData(data);
		
		int result = outer.scanner.scanImage(image);
		// scanImage returns how many symbols were found. Zero means try the next frame.
		if (result != 0) {
			// Stops frames and the focus loop before reporting, so only one frame's results are
			// sent.
			outer.previewing = false;	
			outer.camera.setPreviewCallback(null);
			outer.camera.stopPreview();
			outer.camera.cancelAutoFocus();
			
			// 19999: message carrying the scanned code text
			for (Symbol sym : outer.scanner.getResults()) {
				outer.handler.sendMessage(outer.handler.obtainMessage(19999, sym.getData()));
			}
		}
	}
}
