package com.elnerel.android.reusable.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class RadioButtonDialog 
{
	public interface RadioButtonDialogResult
	{
		public void onFinished(int selection, String optionName, Object data);
	}

	DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int what)
		{
			// Button ids were set to their option indices, so a checked id can index options
			// directly. RadioGroup returns -1 when nothing is checked.
			int id = group.getCheckedRadioButtonId();
			if(id == -1)
			{
				//No radio button is clicked - pass in -1 to indicate this.
				listener.onFinished(id, null, storedData);
			}
			else
			{
				listener.onFinished(id, options[id], storedData);
			}
			
		}
	};
	
	DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int what)
		{
			// Cancel and back-key cancel both report -1 and null, the same result as pressing Ok
			// with nothing checked.
			listener.onFinished(-1, null, storedData);
		}
	};
	
	
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
	{
		public void onCancel(DialogInterface dialog) 
		{
			listener.onFinished(-1, null, storedData);
		}
	};
	
	AlertDialog.Builder alertDialog;
	String[] options;

	RadioGroup group;
	RadioButton[] buttons;
	RadioButtonDialogResult listener;
	Object storedData;
	

	/** Constructor 
	 * @param context
	 * @param title The dialog title
	 * @param optionList A list of options to display
	 * @param data Optional object - pass null if you have nothing to pass in.
	 * @param result Listener that takes the selected index and option (-1 and null if none) as well as whatever data you passed in 
	 */
	
	public RadioButtonDialog(Context context, String title, String[] optionList, 
			Object data, RadioButtonDialogResult result) {
		listener = result;
		options = optionList;
		storedData = data;
		
		group = new RadioGroup(context);
		group.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		group.setOrientation(RadioGroup.VERTICAL);

		// A null optionList fails here. An empty array shows no buttons, and Ok then reports -1.
		int num = optionList.length;
		
		buttons = new RadioButton[num];
		
		for(int i = 0; i < num; i++)
		{
			buttons[i]= new RadioButton(context);
			buttons[i].setText(optionList[i]);
			// This id must stay equal to i, because positiveClickListener uses it as an index into
			// options.
			buttons[i].setId(i);

			//Text color is hard-coded and does not follow the theme
			buttons[i].setTextColor(Color.WHITE);
			
			// Buttons are inserted in option order, so on-screen order matches the array.
			group.addView(buttons[i], i);
		}
		
		alertDialog = new AlertDialog.Builder(context);
		
		alertDialog.setView(group);
		alertDialog.setTitle(title);
		alertDialog.setPositiveButton("Ok", positiveClickListener);
		alertDialog.setNegativeButton("Cancel", negativeClickListener);
		
		alertDialog.setOnCancelListener(cancelListener);
	}
	
	public void show()
	{
		// The builder makes a new dialog each time, so the group leaves the previous one first.
		if(group.getParent() != null)
			((ViewGroup)group.getParent()).removeView(group);
		alertDialog.show();
	}
	
	
}
