package com.elnerel.android.reusable.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Creates a dialog box containing an edit text object. 
 */
public class EditTextDialog 
{
	/**
	 * Field initializers run before the constructor body, so these listeners already exist when
	 * they are passed to the builder.
	 */
	DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int what)
		{
			// The listener must not be null. Each way of closing the dialog reports to it exactly
			// once: the typed text for Ok, and null for Cancel or a back-key cancel.
			listener.onFinished(editText.getText().toString(), storedData);
		}
	};
	
	DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int what)
		{
			listener.onFinished(null, storedData);
		}
	};
	
	
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog) 
		{
			listener.onFinished(null, storedData);
		}
	};
	
	AlertDialog.Builder alertDialog;
	
	public interface EditTextDialogResult
	{
		public void onFinished(String text, Object data);
	}
	
	
	EditText editText;
	EditTextDialogResult listener;
	Object storedData;
	
	/** Constructor 
	 * @param context
	 * @param title The dialog title
	 * @param startText The dialog's starting string.
	 * @param dataStored Optional object - pass null if you have nothing to pass in.
	 * @param result Listener that takes the final text (null if cancelled) as well as whatever data you passed in 
	 */
	public EditTextDialog(Context context, String title, String startText, 
			Object dataStored, EditTextDialogResult result) {
		
		listener = result;
		storedData = dataStored;
		
		editText = new EditText(context);
		editText.setLayoutParams(new LinearLayout.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		
		editText.setText(startText);
		// With null start text the field is left empty and nothing is selected.
		if(startText != null)
		{
			editText.setSelection(0, startText.length()); //Select all text by default
		}
		
		alertDialog = new AlertDialog.Builder(context);
		
		alertDialog.setView(editText);
		alertDialog.setTitle(title);
		alertDialog.setPositiveButton("Ok", positiveClickListener);
		alertDialog.setNegativeButton("Cancel", negativeClickListener);
		
		alertDialog.setOnCancelListener(cancelListener);
	}
	
	public void show()
	{
		// Each call creates a new dialog from the stored builder, so the edit text leaves the
		// previous dialog first.
		if(editText.getParent() != null)
			((ViewGroup)editText.getParent()).removeView(editText);
		alertDialog.show();
	}
	
}
