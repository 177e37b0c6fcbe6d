package com.elnerel.android.parkingrememberer;

import android.location.Location;

import com.elnerel.android.reusable.location.MovementService;

import java.util.Date;

/**
 * Stores a StoppingPoint each time MovementService sees that driving has stopped.
 */
public class ParkingService extends MovementService {

	@Override
	protected void onStopping(Location loc, long stoppingTime) {
		new ParkingSpotDB(this).insert(new StoppingPoint(loc, new Date(stoppingTime)));
	}
}
