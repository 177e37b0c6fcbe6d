package com.elnerel.android.reusable.sms;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's telephony service: it splits text into 160-character messages, or 153-character
 * parts of a longer one, and keeps every multipart send.
 */
@Implements(SmsManager.class)
public class HostSmsManager extends ShadowSmsManager {
	static List<String> sent = new ArrayList<String>();

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<String>();
		int size = text.length() <= 160 ? 160 : 153;
		for (int i = 0; i < text.length(); i += size)
			parts.add(text.substring(i, Math.min(text.length(), i + size)));
		return parts;
	}

	@Implementation
	protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		sent.add(to + ":" + parts.size() + ":" + String.join("", parts));
	}
}
