/*
 * Tests CameraView and DragAndDropLayout under Robolectric's shadow camera and native graphics.
 * The CameraView test reads the private camera field by reflection and fires the fake surface
 * callbacks by hand, then checks pause and resume. The drag test sends touch events to move an
 * image and checks the bitmap that saveToFile writes.
 */
package com.elnerel.android.reusable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
	Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void cameraPreviewStartsOnTheSurfaceAndFollowsPauseAndResume() {
		CameraView view = new CameraView(activity, null);
		SurfaceHolder holder = view.getHolder();
		// The camera is already opened by the constructor, before any surface exists.
		Camera first = ReflectionHelpers.getField(view, "camera");
		// No real surface is created, so the holder's registered callbacks are called directly to
		// start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		assertTrue(shadowOf(first).isPreviewing());
		assertEquals(holder, shadowOf(first).getPreviewDisplay());

		// onPause releases the camera and clears the field; onResume opens a new, unreleased
		// camera.
		view.onPause();
		assertTrue(shadowOf(first).isReleased());
		assertNull(ReflectionHelpers.getField(view, "camera"));
		view.onResume();
		Camera second = ReflectionHelpers.getField(view, "camera");
		assertNotNull(second);
		assertFalse(shadowOf(second).isReleased());
	}

	static void touch(View view, int action, float x, float y) {
		// Times and meta state are 0; only the action and position matter to the layout.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void dragMovesAnImageAndSaveToFileDrawsIt() throws Exception {
		DragAndDropLayout layout = new DragAndDropLayout(activity);
		ImageView car = new ImageView(activity);
		Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		car.setImageBitmap(red);
		layout.addView(car, 10, 10, 20, 20);
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 400);

		// The touch at 15,15 falls inside the image, which spans 10 to 30 on both axes.
		touch(layout, MotionEvent.ACTION_DOWN, 15, 15);
		touch(layout, MotionEvent.ACTION_MOVE, 200, 300);
		touch(layout, MotionEvent.ACTION_UP, 200, 300);
		// This move comes after ACTION_UP, and the position checked below is still 190,290, so the
		// image no longer follows the touch.
		touch(layout, MotionEvent.ACTION_MOVE, 50, 50);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) car.getLayoutParams();
		// After the move to 200,300 the image sits at 190,290, ten pixels up and left of the touch
		// point.
		assertEquals(190, lp.x);
		assertEquals(290, lp.y);

		File png = new File(activity.getFilesDir(), "drag.png");
		layout.saveToFile(png.getPath());
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertEquals(300, saved.getWidth());
		// The saved image is the layout's full 300-pixel width; the image's new area at 195,295 is
		// red and its old place at 15,15 is black.
		assertEquals(Color.RED, saved.getPixel(195, 295));
		assertEquals(Color.BLACK, saved.getPixel(15, 15));
	}
}
