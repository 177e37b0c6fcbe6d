/*
 * Describes one saved parking position stored in the StoppingPoint table: coordinates plus a
 * required stop time. The Location constructor copies only latitude and longitude and leaves pk
 * unset.
 */
package com.elnerel.android.parkingrememberer;

import android.location.Location;

import com.elnerel.android.reusable.orm.DatabaseField;
import com.elnerel.android.reusable.orm.DatabaseTable;

import java.util.Date;

@DatabaseTable(name="StoppingPoint")
public class StoppingPoint {

	@DatabaseField(primaryKey=true)
	public int pk;
	
	@DatabaseField
	public double latitude;
	
	@DatabaseField
	public double longitude;
	
	@DatabaseField(constraints=" Not NULL")
	public Date stopTime;
	
	public StoppingPoint(){}
	
	public StoppingPoint(Location loc, Date timeIn){
		stopTime = timeIn;
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
	}
	
}
