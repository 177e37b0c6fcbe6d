/*
 * Receives one inbox message's id, date, address, subject and body per call.
 */
package com.elnerel.android.reusable.sms;

public interface SMSQueryCallback {
	
	public void messageRead(int id, long date, String address, 
			String subject, String body);

}
