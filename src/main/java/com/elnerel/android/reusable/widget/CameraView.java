/*
 * A SurfaceView that shows a live preview from the device's default camera. The constructor
 * registers holderCallback on the view's holder and opens the camera. The callback binds the
 * preview to the surface when it is created and restarts the preview when the surface changes. The
 * shared camera field is null whenever opening failed or onPause released it, and every path
 * checks for that. The host must call onPause and onResume so the camera is released and reopened.
 */
package com.elnerel.android.reusable.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraView extends SurfaceView {

	private SurfaceHolder holder;
	private Camera camera;
	SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback(){

		@Override
		public void surfaceCreated(SurfaceHolder newholder) {
			if(camera != null){
			try {
				camera.setPreviewDisplay(newholder);
				camera.startPreview();
			}
			catch(IOException e)
			{
				Log.d("CameraView", "Error setting camera preview: " +
						e.getMessage());
			}
			}		
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {		
		}

		@Override
		public void surfaceChanged(SurfaceHolder newholder,
				int format, int width, int height) {
			// Restarting needs both a live surface and an open camera; otherwise there is nothing
			// to do.
			if(holder.getSurface() == null || camera == null)
			{
				return;
			}

			// Preview may not be running yet, so a failure to stop it is ignored.
			try {
				camera.stopPreview();
			}
			catch(Exception e)
			{

			}

			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				}
			catch(Exception e)
			{
				Log.d("CameraView", "Error starting camera preview: " +
						e.getMessage());
			}			
		}

	};

	public CameraView(Context context, AttributeSet attrs){
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(holderCallback);
		// Older platform versions require push buffers for a camera preview surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		try {
			camera = Camera.open();
		}
		catch(Exception e)
		{
			//Failed to get camera - ignore
		}
	}

	public void onPause()
	{
		if(camera != null)
			{
			camera.release();
			camera = null;
			}
	}

	public void onResume()
	{
		// Camera.open fails while this process still holds the camera, so any held instance is
		// freed first.
		if(camera != null)
		{
			camera.release();
			camera = null;
		}

		try
		{
			camera = Camera.open();
		}
		catch(Exception e)
		{
			//Still couldn't open the camera - ignore
		}
	}
}
