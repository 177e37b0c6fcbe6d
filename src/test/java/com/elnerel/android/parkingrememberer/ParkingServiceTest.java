/*
 * Tests ParkingService by playing the device's part around MovementService. Each check sets the
 * last known GPS fix, sends the PendingIntent of the alarm the service scheduled, and then idles
 * the main looper so the resulting work finishes before the next check. MovementService keeps its
 * history in static fields, so @Before resets them by reflection. Without that, fixes from an
 * earlier test would carry into the next. drive is shared with AppStart. Other tests cover the
 * foreground notification, the clean-up on destroy, and the boot broadcast starting exactly one
 * service.
 */
package com.elnerel.android.parkingrememberer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.elnerel.android.reusable.location.MovementService;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ParkingServiceTest {

	/** MovementService keeps its fixes for the process: each test starts as a new process. */
	@Before
	public void newProcess() throws Exception {
		// These names must match MovementService's private static fields; renaming either one
		// makes getDeclaredField throw NoSuchFieldException here.
		Field points = MovementService.class.getDeclaredField("prevPoints");
		points.setAccessible(true);
		((List<?>) points.get(null)).clear();
		Field moving = MovementService.class.getDeclaredField("isMoving");
		moving.setAccessible(true);
		// A null receiver works because the field is static.
		moving.set(null, false);
	}

	/** Sets the GPS fix, then fires the service's alarm as the device would. */
	static void check(double lat, double lon, float speed) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setSpeed(speed);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// peekNextScheduledAlarm is null when no alarm is scheduled, so a service must already be
		// created before any check.
		shadowOf(am).peekNextScheduledAlarm().operation.send();
		// Runs the broadcast that the PendingIntent queued, so the service has handled this fix
		// before the next one is set.
		ShadowLooper.idleMainLooper();
	}

	/** A drive of about 1.5 km from a standstill, then ten checks parked at 51.5, -0.13. */
	static void drive() throws Exception {
		// Each 0.005° step of longitude at latitude 51.5 is about 111320 × cos 51.5° × 0.005 ≈ 347
		// m. From -0.15 to -0.13 that makes four steps, about 1.4 km.
		check(51.5, -0.15, 0);
		check(51.5, -0.145, 20);
		check(51.5, -0.14, 20);
		check(51.5, -0.135, 20);
		// Ten stationary checks at the end of the drive are enough for the service to report one
		// stop.
		for (int i = 0; i < 10; i++)
			check(51.5, -0.13, 0);
	}

	@Test
	public void driveThenStopStoresTheSpotAndStandingStillStoresNothingMore() throws Exception {
		ParkingSpotDB db = new ParkingSpotDB(RuntimeEnvironment.getApplication());
		Robolectric.buildService(ParkingService.class).create();
		drive();
		StoppingPoint[] spots = (StoppingPoint[]) db.getAll(StoppingPoint.class);
		assertEquals(1, spots.length);
		assertEquals(51.5, spots[0].latitude, 1e-9);
		assertEquals(-0.13, spots[0].longitude, 1e-9);
		// Standing still after the stop has been stored must not add a second spot.
		for (int i = 0; i < 5; i++)
			check(51.5, -0.13, 0);
		assertEquals(1, db.getAll(StoppingPoint.class).length);
	}

	@Test
	public void aDriveWhoseFirstCheckIsMovingEndsInOneSpot() throws Exception {
		Robolectric.buildService(ParkingService.class).create();
		// A moving first check followed by a stopped one already gives a spot, even with no
		// stationary reading before the drive.
		check(51.5, -0.13, 16);
		check(51.5, -0.13, 0);
		StoppingPoint[] spots = (StoppingPoint[]) new ParkingSpotDB(RuntimeEnvironment.getApplication())
				.getAll(StoppingPoint.class);
		assertEquals(1, spots.length);
		assertEquals(-0.13, spots[0].longitude, 1e-9);
	}

	@Test
	public void theStartedServiceIsInTheForegroundAndLetsAllGoAtDestroy() {
		Application app = RuntimeEnvironment.getApplication();
		// startCommand(0, 1) passes flags 0 and start id 1.
		ServiceController<ParkingService> service = Robolectric.buildService(ParkingService.class).create().startCommand(0, 1);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		service.destroy();
		// After destroy there is no alarm left, no location listener, and no receiver for
		// MovementService's check action.
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
		assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(
				new Intent("com.elnerel.android.reusable.location.MovementService.LocationCheckReceiver")).isEmpty());
	}

	@Test
	public void bootStartsTheServiceThatTheManifestNames() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ParkingService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// A second poll is null, so boot started exactly one service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
