/*
 * An AbsoluteLayout whose image children can be dragged with a finger and whose arrangement can be
 * exported as a PNG. addView records each child in imgs and gives it a ChildTouchListener. A down
 * on a child sets dragging and lastView and returns false, so the gesture passes to the layout's
 * CanvasTouchListener. That listener re-centres lastView under the finger on each event until the
 * finger lifts. saveToFile draws the recorded images onto a black bitmap at their current layout
 * positions.
 */
package com.elnerel.android.reusable.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.util.ArrayList;

public class DragAndDropLayout extends AbsoluteLayout {

	boolean dragging;
	ImageView lastView;
	
	/* Child images, drawn in order by saveToFile */
	ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	
	
	public void addView(View child, int x, int y, int width, int height)
	{
		super.addView(child, new AbsoluteLayout.LayoutParams(width, height, x, y));
		// Children must be ImageViews, or this cast throws.
		imgs.add((ImageView)child);
		child.setOnTouchListener(new ChildTouchListener());
	}
	
	public DragAndDropLayout(Context context) {
		super(context);
		setOnTouchListener(new CanvasTouchListener());
	}

	public DragAndDropLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnTouchListener(new CanvasTouchListener());
		
	}
	public DragAndDropLayout(Context context, AttributeSet attrs, int defaultStyle)
	{
		super(context, attrs, defaultStyle);
		setOnTouchListener(new CanvasTouchListener());
	}

	class CanvasTouchListener implements OnTouchListener
	{

		
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(dragging)
			{
				// Centres the view on the finger with a fixed 85x85 size: a touch at (200,300) on
				// an 85-wide view gives x = 200 - 42 = 158 and y = 300 - 42 = 258.
				LayoutParams lp = new LayoutParams(85,85, (int)event.getX() - lastView.getWidth()/2, (int)event.getY() - lastView.getHeight()/2);
				lastView.setLayoutParams(lp);
				
			}
			// The position update above still runs for the lifting event before the drag ends.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				dragging = false;
			}
			
			// Consuming every event keeps the rest of the gesture coming to this layout.
			return true;
		}
		
	}
	
	class ChildTouchListener implements OnTouchListener
	{

		
		
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// A drag starts only when none is active.
			if(event.getAction() == MotionEvent.ACTION_DOWN && !dragging)
			{
				//Start dragging the touched child
				bringChildToFront(v);
				dragging = true;
				lastView = (ImageView)v;
				
			}
			// Not consuming the down lets it fall through to the layout, which then receives the
			// moves.
			return false;
		}
		
	}
	
	public void saveToFile(String filename)
	{
		Bitmap image = Bitmap.createBitmap(getWidth(),getHeight(),
				Bitmap.Config.ARGB_8888);
		
	    Canvas canvas = new Canvas(image);
	    canvas.drawColor(Color.BLACK);

	    Paint paint = new Paint();
	    
	    // Images draw in the order they were added, so later ones cover earlier ones whatever the
	    // on-screen stacking.
	    for(ImageView img : imgs)
	    {
	    	LayoutParams lp = (LayoutParams)img.getLayoutParams();
	    	// Each image must hold a BitmapDrawable.
	    	Bitmap toAdd = ((BitmapDrawable)img.getDrawable()).getBitmap();
	    	// The bitmap is drawn at its own pixel size, not at the view's size.
	    	canvas.drawBitmap(toAdd,lp.x,lp.y, paint);
	    }
	    
	    FileOutputStream out;
		try {
			out = new FileOutputStream(filename);
		    // PNG is lossless, so the quality value 90 has no effect.
		    image.compress(Bitmap.CompressFormat.PNG, 90, out);
		    out.close();
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the file was written.
			e.printStackTrace();
		}  
	    

	}

	
}
