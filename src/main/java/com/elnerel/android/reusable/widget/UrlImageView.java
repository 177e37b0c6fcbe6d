package com.elnerel.android.reusable.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sydelia.android.reusable.R;
import com.elnerel.android.reusable.web.WebRequest;

/** An ImageView that fetches its data based on a URL. */
public class UrlImageView extends ImageView 
{
	
	/** The URL for the image */
	String url;
	
	
	/**
	 * Shared by every request from this view. A null result leaves the image blank.
	 */
	WebRequest.WebRequestListener listener = new WebRequest.WebRequestListener()
	{
		public void onWebRequestDone(Object result) {
			
			if(result != null)
				setImageBitmap((Bitmap)result);
		}		
	};
	
	public UrlImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initFromAttributes(context, attrs);
	}
	
	public UrlImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}
		
	private void initFromAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UrlImageView);

		// An absent url attribute means no download at inflation.
		CharSequence s = a.getString(R.styleable.UrlImageView_url);
		if(s != null)
		{
			setUrl(s.toString());
		}
		
		// TypedArrays are pooled and must be recycled after use.
		a.recycle();
	}
	
	/** The URL for the image to display 
	 * The call to "getURLAsBitmap" will cause the UrlImageView 
	 * to re-download the image and reset it, so don't call this
	 * more than necessary. */
	public void setUrl(String newUrl)
	{
		url = newUrl;
		// Clears the old image so it is not shown while the new one loads.
		setImageBitmap(null);
		WebRequest.getInstance(getContext()).getURLAsBitmap(url, listener, true);
	}
	
	/** Returns the URL for the current image */
	public String getUrl()
	{
		return url;
	}
	
}
