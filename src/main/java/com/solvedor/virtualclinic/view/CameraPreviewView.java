/*
 * Shows a camera preview on a SurfaceView by handing its surface to a BarCodeScanner. The
 * constructor registers the view as its own holder callback, so the surface lifecycle drives the
 * scanner: creation attaches the display, and each size or format change stops the preview,
 * reattaches the surface and starts it again.
 */
package com.solvedor.virtualclinic.view;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solvedor.virtualclinic.net.BarCodeScanner;

/**
 * 专门用于预览的View
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * SurfaceHolder
	 */
	private SurfaceHolder surfaceHolder = null;
	/**
	 * 控制器
	 */
	private BarCodeScanner controller = null;
	
	/**
	 * @param context 上下文对象
	 * @param controller 摄像头控制对象
	 */
	public CameraPreviewView(Context context,BarCodeScanner controller) {
		super(context);
		
		this.surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		this.controller = controller;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Without a surface there is nothing to draw on, so the scanner is not touched.
		if (this.surfaceHolder.getSurface() == null){
			return;
		}
		try {
			this.controller.stopPreview();
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
		try {
			this.controller.setPreviewDisplay(this.surfaceHolder);
			this.controller.startPreview();
		} catch (Exception e) {
			// If attaching or starting fails, the camera is stopped and released instead of being
			// left half started.
			this.controller.stopCamera();
			this.controller.releaseCamera();
			e.printStackTrace();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.controller.setPreviewDisplay(holder);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
