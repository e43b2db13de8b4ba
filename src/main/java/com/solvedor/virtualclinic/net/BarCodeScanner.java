/*
 * Wraps the device camera for ZBar barcode scanning. The constructor opens the camera and sets up
 * the scanner; the caller then sets a preview surface and calls startScanning or startPreview.
 * These attach PreviewFrameListener, start the preview and begin the
 * AutoFocusRunnable/AutoFocusListener loop. The previewing flag, shared with those helpers, stops
 * the focus loop once a code is found or the camera is stopped or released, and
 * CameraErrorListener releases and reopens the camera on errors.
 */
package com.solvedor.virtualclinic.net;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

public class BarCodeScanner { 

	Camera camera = null;

	ImageScanner scanner = null;

	/**
	 * Starts true and is cleared by stopCamera, by releaseCamera and by a successful scan; the
	 * focus helpers check it before each step.
	 */
	boolean previewing = true;
	Handler focusHandler = null;
	Handler handler = null;
	
	private SurfaceHolder surfaceHolder = null;
		
	/**
	 * Built once and reused, so each restart reattaches the same listeners.
	 */
	Camera.PreviewCallback previewCallback = new PreviewFrameListener(this);
	Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);
	Camera.ErrorCallback errorCallback = new CameraErrorListener(this);
	Runnable autoFocusRunnable = new AutoFocusRunnable(this);
	
	public BarCodeScanner(Context context, Handler h) {
		handler = h;
		
		// Opening can fail silently and leave camera null, and later calls that use it directly
		// then throw.
		openCamera();
				
		focusHandler = new Handler();
		scanner = new ImageScanner();
		// A scan density of 3 on both axes makes ZBar sample every third pixel line.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
	}
	
	public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
		try {
			this.surfaceHolder = surfaceHolder;
			camera.setPreviewDisplay(this.surfaceHolder);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setFlashOn(boolean on) {
		if(camera != null) {
			Parameters params = camera.getParameters();
			if(on) {
				params.setFlashMode(Parameters.FLASH_MODE_TORCH);
			} else {
				params.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
			
			camera.setParameters(params);
		}
	}
	
	public boolean isFlashOn() {
		if(camera != null) {
			Parameters params = camera.getParameters();
			String mode = params.getFlashMode();
			if(mode != null && mode.equals(Parameters.FLASH_MODE_TORCH)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Opens only when no camera is held. Failures are swallowed and camera stays null; returns
	 * whether a camera is open.
	 */
	public boolean openCamera() {
		try {
			if (camera == null) {
				camera = Camera.open();
			}
		} catch (Exception e) {
		}
		return camera != null;
	}
	
	public boolean isClosed() {
		return camera == null;
	}
	
	/**
	 * Unlike stopCamera, this also frees the camera and nulls the field, so that openCamera can
	 * open it again.
	 */
	public void releaseCamera() {		
		if(camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.cancelAutoFocus();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * Reopens the camera if needed and restarts scanning on the stored surface; any failure,
	 * including a camera that could not be opened, is printed and gives false.
	 */
	public boolean restartCamera() {
		boolean result = false;
		try {
			openCamera();
			camera.setPreviewDisplay(surfaceHolder);
			startScanning();
			
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void startScanning() {
		// Rotates only the on-screen preview to portrait; the frame bytes passed to the preview
		// callback keep the sensor's orientation.
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
		// The first focus request; AutoFocusListener keeps the loop going while previewing is
		// true.
		camera.autoFocus(autoFocusCallback);
		camera.setErrorCallback(errorCallback);
		
		// Set only after the camera calls, so an exception above leaves the flag as it was.
		previewing = true;
	}
	
	public void stopPreview() {
		// Stops only the picture, leaving the preview callback and the previewing flag untouched,
		// unlike stopCamera.
		camera.stopPreview();
	}

	/**
	 * Throws when the camera is missing or fails, so callers can treat that as a failed start.
	 */
	public boolean startPreview() {
		startScanning();
		return true;
	}

	/**
	 * Halts scanning but keeps the camera open, so startScanning can resume without reopening it.
	 */
	public void stopCamera() {
		if(camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.cancelAutoFocus();
		}
	}
}
