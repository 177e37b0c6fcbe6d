/*
 * Shows every stored stopping point in a list and hands the tapped one back to the caller. Tapping
 * a row puts that point's coordinates in the result as "latitude" and "longitude" extras, sets
 * RESULT_OK and closes the screen. The clear menu item empties the table, reloads the array and
 * tells the adapter to redraw. The inner adapter reads the activity's points array directly, so a
 * reload must happen before the adapter is notified.
 */
package com.elnerel.android.parkingrememberer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SpotListActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView listView;
	ParkingSpotDB db; 
	/**
	 * Shared with SpotAdaptor, and list positions index into it one-to-one.
	 */
	StoppingPoint points[]; 
	
	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		this.setContentView(R.layout.spotlist);
		listView = (ListView) this.findViewById(R.id.listView);
		
		db = new ParkingSpotDB(this);
		
		// Points are loaded here and again after the clear menu item empties the table.
		points = (StoppingPoint[] ) db.getAll(StoppingPoint.class,false);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new SpotAdaptor(this));
	}
		

	@Override
	public void onItemClick(AdapterView<?> adaptor, View view, int position, long id) {
		 Intent data = new Intent();
		 // Position is used as the array index, which matches getItemId returning the position
		 // itself.
		 data.putExtra("latitude", points[position].latitude);
		 data.putExtra("longitude", points[position].longitude);
		 this.setResult(Activity.RESULT_OK, data);
		 finish();
	}
	
	@Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	      MenuInflater inflater = getMenuInflater();
	      inflater.inflate(R.menu.spot_menu, menu);
	      return true;
	   }
	
	
    @Override
	   public boolean onPrepareOptionsMenu(Menu menu) {
	      // Returning true keeps the menu displayable each time it opens.
	      return true;
	   }
	
	
	@Override
	   public boolean onOptionsItemSelected(MenuItem item) {
	      // Items other than clear report false so they fall through to default handling.
	      boolean handled = false;
	      switch (item.getItemId()) {
	      
	         case R.id.clear:

	        	 db.deleteAllPoints();
	        	 points = (StoppingPoint[] ) db.getAll(StoppingPoint.class,false);
	        	 ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	        	 handled = true;
	            break;
	            
	         default:
	        	 break;
	      }
	      return handled;
	   }
	
	
	public class SpotAdaptor extends BaseAdapter {
		Context context;
		
		public SpotAdaptor(Context ctx){
			context = ctx;
		}
		@Override
		public int getCount() {
			
			// A null array shows as an empty list rather than throwing.
			return points != null? points.length : 0;
		}

		@Override
		public Object getItem(int pos) {
			return points != null? points[pos] : null;
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			 View v = convertView;
	          
	          // A recycled row view is reused, and only the text fields are rewritten below.
	          if (v == null) {
	              LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	              v = vi.inflate(R.layout.spotlistitem, null);
	          }
	          
	          StoppingPoint p = points[pos]; 
	          TextView text = (TextView) v.findViewById(R.id.latAndLong);
		      text.setText("Latitude: " + p.latitude + " Longitude: " + p.longitude); 
		      
		      text = (TextView) v.findViewById(R.id.date);
		      // The stop time is shown in the device's default locale format.
		      text.setText(p.stopTime.toLocaleString());
		      
			return v;
		}
		
	}
	
}
