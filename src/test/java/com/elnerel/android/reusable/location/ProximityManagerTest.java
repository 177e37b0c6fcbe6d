/*
 * Tests ProximityManager through a custom shadow of LocationManager, because Robolectric leaves
 * proximity alerts out. The shadow collects each registered PendingIntent in a static list, and
 * fire sends one with the entering extra the platform would add. ProximityManager is a singleton
 * kept in the static mInstance, so @Before clears it and the alert list by reflection and each
 * test gets a fresh manager. The tests cover where alerts are sent and their data, disabled
 * categories, dropped repeats, and re-registering after stop.
 */
package com.elnerel.android.reusable.location;

import static org.junit.Assert.assertEquals;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;

import com.google.android.maps.GeoPoint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProximityManagerTest.AlertLocationManager.class)
public class ProximityManagerTest {

	/** The platform's proximity alerts, which Robolectric leaves out: registered alerts are kept. */
	@Implements(LocationManager.class)
	public static class AlertLocationManager extends ShadowLocationManager {
		static List<PendingIntent> alerts = new ArrayList<PendingIntent>();

		@Implementation
		protected void addProximityAlert(double lat, double lon, float radius, long expiration, PendingIntent intent) {
			alerts.add(intent);
		}

		@Implementation
		protected void removeProximityAlert(PendingIntent intent) {
			alerts.remove(intent);
		}
	}

	List<String> events = new ArrayList<String>();
	ProximityManager.ProximityListener listener = new ProximityManager.ProximityListener() {
		public void onProximityEnter(double latitude, double longitude, Object data) {
			events.add("enter " + latitude + "," + longitude + " " + data);
		}

		public void onProximityLeave(double latitude, double longitude, Object data) {
			events.add("leave " + latitude + "," + longitude + " " + data);
		}
	};
	ProximityManager manager;

	@Before
	public void freshManager() throws Exception {
		// The name must match ProximityManager's private static field, or getDeclaredField throws.
		Field instance = ProximityManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		AlertLocationManager.alerts.clear();
		manager = ProximityManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** What the platform does when the device crosses the alert's radius. */
	static void fire(int alert, boolean entering) throws Exception {
		// The fill-in intent adds the entering flag to the alert's own intent, as the platform
		// does when the radius is crossed.
		AlertLocationManager.alerts.get(alert).send(RuntimeEnvironment.getApplication(), 0,
				new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, entering));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void enterAndLeaveReachTheListenerWithTheAlertsData() throws Exception {
		manager.addProximityAlert(51.5, -0.12, 100, "home", listener);
		// GeoPoint takes microdegrees, so 48850000 and 2350000 are 48.85 and 2.35; this overload
		// also takes the category "parks" before the data "shop".
		manager.addProximityAlert(new GeoPoint(48850000, 2350000), 50, "parks", "shop", listener);
		assertEquals(2, AlertLocationManager.alerts.size());
		fire(0, true);
		fire(1, false);
		// The enter comes from the first alert and the leave from the second, each with its own
		// position and data.
		assertEquals("[enter 51.5,-0.12 home, leave 48.85,2.35 shop]", events.toString());
	}

	@Test
	public void disabledCategoryAndQuickRepeatsAreDropped() throws Exception {
		manager.addProximityAlert(51.5, -0.12, 100, "parks", "park", listener);
		manager.addProximityAlert(new GeoPoint(48850000, 2350000), 50, "home", listener);
		manager.enableCategory("parks", false);
		// The "parks" category is disabled, so this enter is dropped.
		fire(0, true);
		manager.enableCategory("parks", true);
		fire(0, true);
		// Alert 1 gets an enter and then a leave with no idle between them. Only the enter reaches
		// the listener, which the test name counts as a quick repeat.
		AlertLocationManager.alerts.get(1).send(RuntimeEnvironment.getApplication(), 0,
				new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		fire(1, false);
		assertEquals("[enter 51.5,-0.12 park, enter 48.85,2.35 home]", events.toString());
	}

	@Test
	public void stopRemovesTheAlertsAndResumeAddsThemAgain() {
		manager.addProximityAlert(51.5, -0.12, 100, "home", listener);
		manager.addProximityAlert(48.85, 2.35, 100, "shop", listener);
		List<PendingIntent> registered = new ArrayList<PendingIntent>(AlertLocationManager.alerts);
		manager.stop();
		// stop removes every alert registered with the LocationManager.
		assertEquals(0, AlertLocationManager.alerts.size());
		manager.resume();
		// List equality checks order too, so resume registers the same PendingIntents in the same
		// order.
		assertEquals(registered, AlertLocationManager.alerts);
	}
}
