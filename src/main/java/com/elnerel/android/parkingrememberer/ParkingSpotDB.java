/*
 * Opens the SQLite database of stopping points through the ORM helper and adds the queries for
 * latest-point lookup, age-based pruning and full clearing. Queries that open a database handle
 * here also close it before they return.
 */
package com.elnerel.android.parkingrememberer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnerel.android.reusable.orm.ORMSQLiteOpenHelper;

public class ParkingSpotDB extends ORMSQLiteOpenHelper{
	private static final Class<?>[] dbClasses = { StoppingPoint.class };
	private static final String DATABASE_NAME = "ParkingSpot";
	private static final int DATABASE_VERSION = 2;

	public ParkingSpotDB(Context context) {
		super(context, dbClasses,DATABASE_NAME, DATABASE_VERSION);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		dropAll(db);
		onCreate(db);
	}
	
	public StoppingPoint getLatest(){
		SQLiteDatabase db = this.getWritableDatabase();
		// The subquery picks the largest stopTime and the outer query returns every row with that
		// time. On an empty table MAX is NULL, so no row matches.
		Cursor cursor = db.rawQuery("SELECT * FROM StoppingPoint where stopTime= (SELECT MAX(stopTime) FROM StoppingPoint)", null);
		StoppingPoint retval = (StoppingPoint) this.getSingleResultFromCursor(StoppingPoint.class, cursor);
		cursor.close();
		db.close();
		
		return retval;
	}
	
	public void deleteOldPoints() {
		SQLiteDatabase db = this.getWritableDatabase();
		// The cutoff is SQLite's date text for 21 days before today in UTC, with no time part.
		db.execSQL("delete from StoppingPoint where stopTime < date('now','-21 days')");
		db.close();
	}
	
	/**
	 * Remove all points.
	 */
	public void deleteAllPoints(){
		this.deleteAll(StoppingPoint.class);
	}
}
