/*
 * Checks ParkingRemembererActivity against spots stored through SpotListActivityTest.store,
 * looking at the map's markers and camera. AppStart reuses map. The last test walks the whole pick
 * loop. It clicks the menu item, takes the SpotListActivity intent that was started for a result,
 * and taps a row in that list. Then it hands the list's result back with receiveResult.
 */
package com.elnerel.android.parkingrememberer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ParkingRemembererActivityTest {

	static GoogleMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.mapview)).getMap();
	}

	static void assertMarkedAt(GoogleMap map, double lat, double lon) {
		// Exactly one marker, since showSpot clears the map before adding.
		assertEquals(1, map.getMarkers().size());
		LatLng marker = map.getMarkers().get(0).getPosition();
		assertEquals(lat, marker.latitude, 1e-9);
		assertEquals(lon, marker.longitude, 1e-9);
		// Checking the camera target as well shows that moveCamera centred on the marked spot.
		assertEquals(lat, map.getCameraTarget().latitude, 1e-9);
		assertEquals(lon, map.getCameraTarget().longitude, 1e-9);
	}

	@Test
	public void marksTheLatestStoredSpotAndStartsTheService() {
		SpotListActivityTest.store(51.5, -0.12, 1000000000000L);
		SpotListActivityTest.store(48.85, 2.35, 1300000000000L);
		// The newest time was inserted second, not last, so getLatest must pick by stopping time
		// rather than by insertion order; 48.85, 2.35 is expected.
		SpotListActivityTest.store(40.71, -74.0, 1200000000000L);
		Activity activity = Robolectric.setupActivity(ParkingRemembererActivity.class);
		assertMarkedAt(map(activity), 48.85, 2.35);
		// The shadow records startService calls, so the service start is checked without running
		// it.
		assertEquals(ParkingService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void noStoredSpotMeansNoMarker() {
		Activity activity = Robolectric.setupActivity(ParkingRemembererActivity.class);
		assertTrue(map(activity).getMarkers().isEmpty());
	}

	@Test
	public void spotTappedInViewMoreIsShownOnTheMap() {
		SpotListActivityTest.store(51.5, -0.12, 1000000000000L);
		SpotListActivityTest.store(48.85, 2.35, 1300000000000L);
		Activity main = Robolectric.setupActivity(ParkingRemembererActivity.class);
		ShadowActivity shadowMain = shadowOf(main);
		assertTrue(shadowMain.clickMenuItem(R.id.viewMore));
		Intent listIntent = shadowMain.getNextStartedActivityForResult().intent;
		assertEquals(SpotListActivity.class.getName(), listIntent.getComponent().getClassName());

		SpotListActivity list = Robolectric.buildActivity(SpotListActivity.class, listIntent).setup().get();
		ListView listView = (ListView) list.findViewById(R.id.listView);
		// Rows are newest first, so position 1 is the older spot, 51.5, -0.12, which is what the
		// map must show afterwards.
		listView.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// receiveResult passes the list's result code and intent to onActivityResult under the
		// request code used for listIntent.
		shadowMain.receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertMarkedAt(map(main), 51.5, -0.12);
	}
}
