/*
 * Resolves both the boot-started service and the launcher activity from the manifest at run time,
 * so the run follows whatever the manifest declares. The service is only created, not started.
 * ParkingServiceTest.drive then fires the alarm that the created service scheduled, which leaves
 * one stored spot. The launcher is set up afterwards, so its onCreate reads that spot and places
 * the marker.
 */
package com.elnerel.android.parkingrememberer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric and does the host's part: boot, a short drive fed to the
 * started service as location fixes, then the launcher screen, printed and saved as
 * target/main-screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivers the boot broadcast to its receiver before the started-service queue is read.
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		// resolveService maps the intent to the declared service, whose class name is loaded by
		// reflection; that unchecked cast is why the warning is suppressed.
		String serviceName = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
		System.out.println("Boot started " + serviceName);
		// drive needs an alarm already scheduled, so the service must be created first.
		Robolectric.buildService((Class<Service>) Class.forName(serviceName), started).create();
		ParkingServiceTest.drive();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		// setup runs the whole start of the activity's lifecycle, so the decor view has a size
		// when it is drawn below.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		for (Marker marker : ParkingRemembererActivityTest.map(activity).getMarkers())
			System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition());

		// NATIVE graphics mode lets the decor draw real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Depth-first walk over the view tree that prints the text of each shown TextView and skips
	 * hidden ones.
	 */
	static void printTexts(View view) {
		if (view instanceof TextView && view.isShown())
			System.out.println("Text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
