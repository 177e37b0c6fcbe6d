package com.elnerel.android.reusable.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

/** A dialog screen which loads a layout file and dismisses itself after some
 * specified delay. */
public class TimedDialog extends Dialog
{
	
	int timeToDisplay;
	
	public TimedDialog(Context context, int delayMS, int fileID)
	{
		super(context);	
		setContentView(fileID);
		// The back key cannot close it, so it closes only on the timer or an explicit dismiss.
		setCancelable(false);
		timeToDisplay = delayMS;
	}
		
	@Override
	public void show(){
		
		super.show();
		
		//Auto remove Dialog
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable ()
		{
			public void run()
			 	{
					dismiss();
				}

		}, timeToDisplay);
				
	}
	
	@Override
	public void dismiss()
	{
		try {
			super.dismiss();
		}
		catch(IllegalArgumentException e)
		{
			//The dialog is no longer attached - ignore
		}
	}		
	
	
}
