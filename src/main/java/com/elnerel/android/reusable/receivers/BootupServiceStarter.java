package com.elnerel.android.reusable.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a BootupService when a broadcast is received.
 * 
 * 
 * */
public class BootupServiceStarter extends BroadcastReceiver {

	/**
	 * Used as an intent action, so the target service must declare exactly this action string in
	 * its intent filter.
	 */
	protected String mServiceName = "com.elnerel.android.BootupService.BootupService";
	
    @Override
    public void onReceive(Context context, Intent intent) {
        
        //Service
        Intent service = new Intent();
        // The service is found by action rather than by class name, within this app's package.
        service.setAction(mServiceName);
        service.setPackage(context.getPackageName());
        
        //Start it up.
        context.startService(service);
    }
    
}
