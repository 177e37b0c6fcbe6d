/*
 * Tests the SMS helpers for sending texts, opening the messenger and reading the inbox. Sends go
 * through HostSmsManager, which splits text into parts and records each send in a static list.
 * Inbox reads go to InboxProvider, registered under authority "sms", and each row the helpers
 * report through SMSQueryCallback is appended to read as one string.
 */
package com.elnerel.android.reusable.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSTest {

	/** The phone's SMS provider is the host's: this one holds an inbox table. */
	public static class InboxProvider extends ContentProvider {
		/**
		 * An in-memory database, created in onCreate, so each registered provider starts with an
		 * empty inbox.
		 */
		SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// subject is never filled by the test, so every read row reports it as null.
			db.execSQL("CREATE TABLE inbox(_id INTEGER PRIMARY KEY, date INTEGER, address TEXT, subject TEXT, body TEXT)");
			return true;
		}

		public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), cols, where, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			db.insert(uri.getLastPathSegment(), null, values);
			// Returns the URI it was given, not one naming the new row.
			return uri;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	Application app = RuntimeEnvironment.getApplication();
	List<String> read = new ArrayList<String>();
	SMSQueryCallback callback = new SMSQueryCallback() {
		public void messageRead(int id, long date, String address, String subject, String body) {
			// Formats each row as "id date address subject body" so whole results compare as one
			// list string.
			read.add(id + " " + date + " " + address + " " + subject + " " + body);
		}
	};

	@Test
	public void sendsTheDividedPartsToEachNumber() {
		// sent is static and outlives a test, so it is emptied first.
		HostSmsManager.sent.clear();
		StringBuilder text = new StringBuilder();
		// 40 repeats of "park " make 200 characters; over 160, HostSmsManager cuts 153-character
		// parts, giving 153 + 47, two parts.
		for (int i = 0; i < 40; i++)
			text.append("park ");
		SMS.sendSMS("short", "555");
		SMS.sendSMS(text.toString(), "555", "666");
		// Each number gets its own send of the whole text, and "short" goes as a single part.
		assertEquals("[555:1:short, 555:2:" + text + ", 666:2:" + text + "]", HostSmsManager.sent.toString());
	}

	@Test
	public void launchMessengerJoinsTheNumbers() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SMS.launchMessengerActivity(activity, "here", "555", "666");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("vnd.android-dir/mms-sms", intent.getType());
		// The numbers are joined with "; " into one address extra.
		assertEquals("555; 666", intent.getStringExtra("address"));
		assertEquals("here", intent.getStringExtra("sms_body"));
	}

	@Test
	public void readsAndSearchesTheInbox() {
		Robolectric.setupContentProvider(InboxProvider.class, "sms");
		Uri inbox = Uri.parse("content://sms/inbox");
		// Rows go in out of date order; INTEGER PRIMARY KEY numbers them 1, 2, 3 in insertion
		// order.
		String[][] rows = { { "100", "555", "parked" }, { "300", "666", "hello" }, { "200", "555", "moved" } };
		for (String[] row : rows) {
			ContentValues v = new ContentValues();
			v.put("date", Long.parseLong(row[0]));
			v.put("address", row[1]);
			v.put("body", row[2]);
			app.getContentResolver().insert(inbox, v);
		}
		SMS.readAllSMS(app, callback);
		assertEquals(3, read.size());
		read.clear();
		SMS.searchSMS(app, callback, "address=?", new String[] { "555" });
		// Both rows from 555 come back, id 1 with date 100 before id 3 with date 200.
		assertEquals("[1 100 555 null parked, 3 200 555 null moved]", read.toString());
		read.clear();
		SMS.searchNewestSMS(app, callback, "address=?", new String[] { "555" });
		// Only the 555 row with the later date, 200, is reported.
		assertEquals("[3 200 555 null moved]", read.toString());
		read.clear();
		SMS.searchSMS(app, callback, "address=?", new String[] { "777" });
		SMS.searchNewestSMS(app, callback, "address=?", new String[] { "777" });
		// With no match, neither search calls the callback.
		assertEquals(0, read.size());
	}
}
