package com.elnerel.android.reusable.widget;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/** A splash screen which loads a layout file and dismisses itself after some
 * specified delay. To have it dismiss sooner call dismiss() directly. */
public class SplashScreen extends TimedDialog
{
	/* Used to implement a single-splash functionality for orientation changes */
	static boolean allowDisplay = true;
	
	
	/**
	 * Each semaphore must receive one release before a dismiss completes, and one permit is taken
	 * from each.
	 */
	ArrayList<Semaphore> waitConditions = new ArrayList<Semaphore>();
	
	/* Set by the first dismiss, so that a later one (the timer's) takes no second permit */
	boolean dismissing = false;
	
	
	public SplashScreen(Context context, int delayMS, int fileID)
	{
		super(context, delayMS, fileID);
	}
	
	
	
	/* Only display the splash screen if a new one hasn't 
	 * already been displayed */
	public void show(){
		// allowDisplay is static, so once any splash has been dismissed, no later instance in the
		// process will show.
		if(allowDisplay)
		{
			super.show();
		}
	}
	
	
	
	
	
	
	/*Dismiss the splash screen in the background - then call 
	 *dismissImmediate afterwards */
	
	
	public void dismiss()
	{
		// This also runs when the timer fires, so the timed dismissal waits on the same
		// conditions. With no conditions, it dismisses almost at once.
		if(dismissing)
			return;
		dismissing = true;
		WaitAndDismiss waiter = new WaitAndDismiss();
		waiter.execute();
	}
	
	private void dismissImmediate()
	{
		super.dismiss();
		allowDisplay = false;
	}
	
	
	
	
	/** Adds a wait condition. Add wait conditions to have
	 * dismiss wait until certain resources are loaded before
	 * leaving the splash screen 
	 *
	 * @param sem A semaphore used to signal that resource is loaded
	 * */
	public void addWaitCondition(Semaphore sem)
	{
		waitConditions.add(sem);
	}
	
	
	private class WaitAndDismiss extends AsyncTask<Void, Void, Void> 
	{
		protected void onPostExecute(Void v)
		{
			// Runs on the UI thread after every semaphore has been acquired.
			dismissImmediate();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			for(Semaphore sem : waitConditions)
			{
				boolean repeat= true;
				while(repeat)
				{
					repeat = false;
					try {
						// Blocks a background thread, not the UI, until the resource signals.
						sem.acquire();
					} catch (InterruptedException e) {
						//Just retry this loop
						repeat = true;
					}
				}
			}
			
			return null;
		}
			
	}
}
