/*
 * Tests SpotListActivity and ParkingSpotDB on spots written by store, which
 * ParkingRemembererActivityTest also uses. store asserts that insert returned true, so a failed
 * write stops the test at once. rowText reads the "latAndLong" text of one list row.
 */
package com.elnerel.android.parkingrememberer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotListActivityTest {

	static StoppingPoint store(double lat, double lon, long time) {
		Location loc = new Location("test");
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		StoppingPoint p = new StoppingPoint(loc, new Date(time));
		assertTrue(new ParkingSpotDB(RuntimeEnvironment.getApplication()).insert(p));
		return p;
	}

	static String rowText(ListView list, int row) {
		// getChildAt only sees rows that exist as child views, so the list must have been laid out
		// first.
		return ((TextView) list.getChildAt(row).findViewById(R.id.latAndLong)).getText().toString();
	}

	@Test
	public void showsStoredSpotsNewestFirst() {
		store(51.5, -0.12, 1000000000000L);
		store(48.85, 2.35, 1300000000000L);
		SpotListActivity activity = Robolectric.setupActivity(SpotListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Laying the list out at 480 × 800 creates the row views, which is room enough for both
		// rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		assertEquals(2, list.getChildCount());
		// The spot stored second has the later time and is shown first, so rows are ordered by
		// time, not by insertion.
		assertEquals("Latitude: 48.85 Longitude: 2.35", rowText(list, 0));
		assertEquals("Latitude: 51.5 Longitude: -0.12", rowText(list, 1));
	}

	@Test
	public void clearDeletesEveryStoredSpot() {
		store(51.5, -0.12, 1000000000000L);
		store(48.85, 2.35, 1300000000000L);
		SpotListActivity activity = Robolectric.setupActivity(SpotListActivity.class);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.clear));
		// After clearing, getAll gives null rather than an empty array.
		assertNull(activity.db.getAll(StoppingPoint.class));
	}

	@Test
	public void spotsOlderThanThreeWeeksAreDeleted() {
		// 86400000 ms is one day. Three weeks is 21 days, so a spot 22 days old is past the limit
		// and one 20 days old is not.
		store(51.5, -0.12, System.currentTimeMillis() - 22 * 86400000L);
		store(48.85, 2.35, System.currentTimeMillis() - 20 * 86400000L);
		ParkingSpotDB db = new ParkingSpotDB(RuntimeEnvironment.getApplication());
		db.deleteOldPoints();
		StoppingPoint[] left = (StoppingPoint[]) db.getAll(StoppingPoint.class);
		assertEquals(1, left.length);
		assertEquals(48.85, left[0].latitude, 1e-9);
	}
}
