/*
 * Tests LOSDetector by sending orientation events through the shadow SensorManager to a real
 * CompassSensor, with the viewer placed by a last known GPS fix. The listener stores the latest
 * heading and points. The first two tests show that each compass reading passes on the points that
 * can be seen at that heading, nearest first. The last test checks LocationHelper's choice of
 * provider and its angle and distance from the fix.
 */
package com.elnerel.android.reusable.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.elnerel.android.reusable.sensor.CompassSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LOSDetectorTest {
	Application app = RuntimeEnvironment.getApplication();
	LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	Object[] seen;
	int heading = -1;

	static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	@Before
	public void standAtTheOrigin() {
		// The viewer stands at 0, 0 unless a test sets another fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 0, 0));
	}

	SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	void turnTo(float degrees) {
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientation).setValues(new float[] { degrees, 10, 5 }).build());
	}

	@Test
	public void compassUpdatesGiveTheVisiblePointsNearestFirst() {
		// The sensor must be added before CompassSensor is built, or getDefaultSensor finds no
		// orientation sensor to register with.
		shadowOf(sm).addSensor(orientation);
		LOSDetector detector = new LOSDetector(app, new CompassSensor(app), new LOSDetector.LOSUpdateListener() {
			public void onVisiblePointsUpdated(int h, Object[] points) {
				heading = h;
				seen = points;
			}
		}, 2, 45);
		int all = LOSDetector.VIEWABLE360;
		// One degree of latitude is about 111 km, so 0.0009° is about 100 m, 0.00045° about 50 m,
		// 0.0006° about 67 m, and 0.045° about 5 km.
		detector.addPoint(0.0009, 0, 1000, all, all, "north 100 m");
		detector.addPoint(0.00045, 0, 1000, 90, 270, "north 50 m, facing me");
		detector.addPoint(0.0006, 0, 1000, all, all, "north 67 m");
		detector.addPoint(-0.0007, 0, 1000, all, all, "behind");
		detector.addPoint(0.045, 0, 1000, all, all, "beyond its distance");
		// At about 33 m this is the nearest point, yet it is never listed, so the two angle
		// arguments decide which points can be seen from where the viewer stands.
		detector.addPoint(0.0003, 0, 1000, 270, 90, "facing away");
		turnTo(10.6f);
		// CompassSensor casts the reading to int, so 10.6 becomes 10.
		assertEquals(10, heading);
		// Nearest first: 50 m comes before 67 m. The 100 m point, the point behind and the point
		// beyond its distance are all left out at this heading.
		assertArrayEquals(new Object[] { "north 50 m, facing me", "north 67 m" }, seen);
		detector.removePoint(0.00045, 0);
		turnTo(350);
		// With the 50 m point removed, heading 350 lists the 67 m and 100 m points.
		assertArrayEquals(new Object[] { "north 67 m", "north 100 m" }, seen);
		turnTo(180);
		// Facing south, only the point south of the viewer remains.
		assertArrayEquals(new Object[] { "behind" }, seen);
	}

	@Test
	public void pointsAtEqualDistancesArePassedOnOnceEach() {
		shadowOf(sm).addSensor(orientation);
		// From 45, 7 the kiosk is about 0.00108 × 111 km ≈ 120 m away. Each lamp is about √(100² +
		// 52²) ≈ 113 m away, so the two lamps are at the same distance and both come before the
		// kiosk.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 45, 7));
		LOSDetector detector = new LOSDetector(app, new CompassSensor(app), new LOSDetector.LOSUpdateListener() {
			public void onVisiblePointsUpdated(int h, Object[] points) {
				seen = points;
			}
		}, 5, 30);
		int all = LOSDetector.VIEWABLE360;
		detector.addPoint(45.00108, 7.0, 1000, all, all, "kiosk");
		detector.addPoint(45.0009, 6.99934, 1000, all, all, "lamp NW");
		detector.addPoint(45.0009, 7.00066, 1000, all, all, "lamp NE");
		turnTo(0);
		// Both lamps at the same distance appear once each, in the order they were added.
		assertArrayEquals(new Object[] { "lamp NW", "lamp NE", "kiosk" }, seen);
	}

	@Test
	public void locationHelperPrefersGpsThenNetworkAndMeasuresFromTheFix() {
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 1));
		// With both a GPS and a network fix, the GPS fix is used.
		assertEquals(LocationManager.GPS_PROVIDER, LocationHelper.getLatestLocation(app).getProvider());
		assertEquals(90, LocationHelper.getAngle(app, 0, 0.001));
		// 0.001° of longitude at the equator is about 111.3 m, reported as the whole number 111;
		// the angle of 90 means due east.
		assertEquals(111, LocationHelper.getDistance(app, 0, 0.001));
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		assertEquals(LocationManager.NETWORK_PROVIDER, LocationHelper.getLatestLocation(app).getProvider());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		assertNull(LocationHelper.getLatestLocation(app));
		// With no fix from either provider the distance is 0.
		assertEquals(0, LocationHelper.getDistance(app, 0, 0.001));
	}
}
