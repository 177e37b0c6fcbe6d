/*
 * Wraps the default Bluetooth adapter to turn it on and off, discover nearby devices, and open
 * RFCOMM client or server sockets through InsecureBluetooth. The constructor registers a receiver
 * on the context that turns adapter state broadcasts into BluetoothListener calls. turnOn and
 * turnOff call the listener themselves only when the adapter is already in the requested state;
 * otherwise the broadcast delivers the event. Each discover call uses its own receiver, which
 * reports found devices and unregisters itself when discovery finishes.
 */
package com.elnerel.android.reusable.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.util.UUID;

public class Bluetooth {
	/**
	 * The well-known Serial Port Profile UUID, meant to be passed as uuid to connectSilently or
	 * listen.
	 */
	public static final UUID SSP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	public interface BluetoothListener {
		void onTurnedOn();
		void onTurnedOff();
	}

	public interface BluetoothDiscoveryListener {
		void onDiscover(BluetoothDevice device, BluetoothClass deviceClass);
		void onDiscoverFinish();
	}
	BluetoothListener listener;
	Context context;
	
	/**
	 * The state receiver is registered at once, so list gets on and off events from construction
	 * onward, including changes made outside this class.
	 */
	public Bluetooth(Context activityIn, BluetoothListener list) {
		context = activityIn;
		listener = list;
		
		// create a new BroadcastReceiver
		BluetoothStateReceiver receiver = new BluetoothStateReceiver();

		// create the filter to set for the receiver
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

		// register the receiver, to alert us for all state changes for bluetooth
		context.registerReceiver(receiver, filter);
	}
	
	public void turnOn()  {
		BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
		if(blue != null) {
			if (!blue.isEnabled()) {
				blue.enable();
			} else {
				// The adapter is already on, so no state broadcast will follow; the listener is
				// told directly so that callers always hear back.
				listener.onTurnedOn();
			}
		}
	}
	
	
	public void turnOff()  {
		BluetoothAdapter blue = BluetoothAdapter.getDefaultAdapter();
		if(blue != null) {
			if (blue.isEnabled()) {
				blue.disable();

			} else {
				// Same reasoning as turnOn: the adapter is already off, so no broadcast will
				// arrive.
				listener.onTurnedOff();
			}
		}
	}
	
    private final class BluetoothStateReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
          final String action = intent.getAction();

          if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
              final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                      BluetoothAdapter.ERROR);
                  switch (state) {
                  // Off is reported as soon as shutdown begins, while on is reported only once the
                  // adapter is fully on. STATE_TURNING_ON, STATE_OFF and the ERROR default are all
                  // ignored.
                  case BluetoothAdapter.STATE_TURNING_OFF:
                      listener.onTurnedOff();
                      break;
                   case BluetoothAdapter.STATE_ON:
                	   listener.onTurnedOn();
                       break;
                  }
          }
      }
  }
  
    private class DiscoveryReceiver extends BroadcastReceiver {
    	/**
    	 * Shadows the outer listener field, so discovery events go only to the listener given to
    	 * discover.
    	 */
    	BluetoothDiscoveryListener listener;
    	
    	public DiscoveryReceiver(BluetoothDiscoveryListener list) {
  		  listener = list;
  	  }
    	
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();

  		  if(BluetoothDevice.ACTION_FOUND.equals(action)) {
  			  BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
  			  BluetoothClass classBT = intent.getParcelableExtra(BluetoothDevice.EXTRA_CLASS);
  			  // ACTION_DISCOVERY_STARTED matches neither branch and is ignored, even though
  			  // discover registers for it.
  			  listener.onDiscover(device, classBT);
  		  } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
  			  // One unregister call removes all three filter registrations, because discover
  			  // registered the same receiver instance for each of them.
  			  Bluetooth.this.context.unregisterReceiver(this);
  			  listener.onDiscoverFinish();
  		  }
    	}
    }

    /**
     * Each call registers a new receiver for the found, started and finished events, all reporting
     * to list, until discovery finishes.
     */
    public void discover(BluetoothDiscoveryListener list) {
  	  DiscoveryReceiver receiver = new DiscoveryReceiver(list);

  	  // Register the BroadcastReceiver
  	  IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
  	  context.registerReceiver(receiver, filter); 
  	  
  	  filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
	  context.registerReceiver(receiver, filter); 
  	  
  	  filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
	  context.registerReceiver(receiver, filter); 
  	  // Discovery starts only after the receivers are registered, so the earliest found and
  	  // finished broadcasts are not missed.
  	  BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }
    
    public void stopDiscovery() {
    	BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }
    
	/**
	 * If connect throws, the unconnected socket is still returned. A non-null result therefore
	 * does not prove a connection; null means only that creating the socket failed.
	 */
	public BluetoothSocket connectSilently(BluetoothDevice device, UUID uuid) {
		BluetoothSocket socket = null;
		try {
			socket = InsecureBluetooth.createRfcommSocketToServiceRecord(device, uuid, true);
			socket.connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return socket;
	}
	
	/**
	 * Returns null when setting up the listening socket throws an IOException.
	 */
	public BluetoothServerSocket listen(String name, UUID uuid) {
		BluetoothServerSocket socket = null;
		try {
			socket = InsecureBluetooth.listenUsingRfcommWithServiceRecord(BluetoothAdapter.getDefaultAdapter(), name, uuid, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return socket;
	}
}
