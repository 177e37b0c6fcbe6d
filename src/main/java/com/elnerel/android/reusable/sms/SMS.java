/*
 * Sends SMS through SmsManager, opens the messaging screen prefilled with a body and recipients,
 * and reads the inbox content provider. Both search methods query the same five columns and pass
 * each row's values to an SMSQueryCallback. readAllSMS passes a null selection to searchSMS, so
 * every inbox row is delivered. searchNewestSMS sorts by date descending and delivers only the
 * first row.
 */
package com.elnerel.android.reusable.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SMS {
	
	
	public static void sendSMS(String data,String phoneNumber)
	{
		//Split long messages into parts and send them
		SmsManager smsMgr = SmsManager.getDefault();
		// divideMessage splits the text into pieces that each fit in one SMS, and these are sent
		// together as one multipart message.
		ArrayList<String> parts = smsMgr.divideMessage(data);
		smsMgr.sendMultipartTextMessage(phoneNumber, null, parts, null, null);		
	}

	public static void sendSMS(String data,String ... phoneNumber)
	{
		// A call with exactly one number binds to the two-argument overload under Java overload
		// resolution; this loop sends a separate message to each number.
		for(String number : phoneNumber)
			sendSMS(data, number);
	}
	
	public static void launchMessengerActivity(Context ctx, String data, String phoneNumber)
    {
		Intent intent = new Intent(Intent.ACTION_VIEW);        
            
    	intent.putExtra("address" , phoneNumber);
    	intent.putExtra("sms_body", data); 
    	intent.setType("vnd.android-dir/mms-sms");
            
        ctx.startActivity(intent);
    }
    
    public static void launchMessengerActivity(Context ctx, String data, String ... phoneNumbers)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);        
            
        // Needs at least one number; for example, numbers a, b and c give the address "a; b; c".
        String addressString = phoneNumbers[0];
        for(int i = 1 ; i < phoneNumbers.length ; i++)
        	addressString += "; " + phoneNumbers[i];
        
    	intent.putExtra("address" , addressString);
    	intent.putExtra("sms_body", data); 
    	intent.setType("vnd.android-dir/mms-sms");
            
        ctx.startActivity(intent);
    }
	
	public static void readAllSMS(Context ctx,SMSQueryCallback cb)
	{
		searchSMS(ctx,cb,null,null);
	}
	
	public static void searchSMS(Context ctx, SMSQueryCallback cb, String where, String[] bindVars)
	{
		// The rows below are read by index 0 to 4, so this column order must match those get
		// calls.
		String[] reqCols = new String[] { "_id", "date", "address","subject", "body" };
		
		//Query
		ContentResolver cr = ctx.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://sms/inbox"), 
			reqCols, where, bindVars, null);
		
		// moveToFirst returns false when nothing matches, and the callback is then never called.
		if (c.moveToFirst()) {
		   //Call back with every message
		   do {
			   int id = c.getInt(0);
			   long date = c.getLong(1);
			   String address = c.getString(2);
			   String subject = c.getString(3);
			   String body = c.getString(4);
			   cb.messageRead(id, date, address, subject, body);
		   } while (c.moveToNext());
		}
		
		c.close();
		
		return;
		
	}
	
	public static void searchNewestSMS(Context ctx, SMSQueryCallback cb, String where, String[] bindVars)
	{
		String[] reqCols = new String[] { "_id", "date", "address","subject", "body" };
		
		//Query
		ContentResolver cr = ctx.getContentResolver();
		
		///Sort by newest
		Cursor c = cr.query(Uri.parse("content://sms/inbox"), 
			reqCols, where, bindVars, "date desc");
		
		//Go to the first row, that is the most recent. 
		if (c.moveToFirst()) {
		   //Call back with the first message
		   int id = c.getInt(0);
		   long date = c.getLong(1);
		   String address = c.getString(2);
		   String subject = c.getString(3);
		   String body = c.getString(4);
		   cb.messageRead(id, date, address, subject, body);
		} 
		
		c.close();
		
		return;
		
	}
	
	
}
