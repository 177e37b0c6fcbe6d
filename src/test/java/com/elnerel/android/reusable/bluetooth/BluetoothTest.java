/*
 * Tests Bluetooth against Robolectric's shadow adapter, with each callback recorded in calls.
 * Turning on or off calls back at once when the adapter is already in that state. Otherwise the
 * callback comes only when the state broadcast reports STATE_ON or STATE_OFF, and the TURNING
 * states give none. Discovery reports each found device and then the end, and the same listener
 * can be used for a second round.
 */
package com.elnerel.android.reusable.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	Application app = RuntimeEnvironment.getApplication();
	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	List<String> calls = new ArrayList<String>();

	Bluetooth bluetooth = new Bluetooth(app, new Bluetooth.BluetoothListener() {
		public void onTurnedOn() {
			calls.add("on");
		}

		public void onTurnedOff() {
			calls.add("off");
		}
	});

	/** The adapter's state broadcast, as the platform sends it. */
	void broadcastState(int state) {
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
		// Broadcasts are queued, so idling runs the receivers before the next step.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void turnOnAndOffCallBackAtOnceOrFromTheStateBroadcast() {
		shadowOf(adapter).setEnabled(false);
		bluetooth.turnOn();
		// The shadow adapter switches on at once, yet no callback comes until the state broadcast
		// arrives.
		assertTrue(calls.isEmpty());
		assertTrue(adapter.isEnabled());
		broadcastState(BluetoothAdapter.STATE_TURNING_ON);
		broadcastState(BluetoothAdapter.STATE_ON);
		bluetooth.turnOn();
		bluetooth.turnOff();
		broadcastState(BluetoothAdapter.STATE_TURNING_OFF);
		broadcastState(BluetoothAdapter.STATE_OFF);
		bluetooth.turnOff();
		// The trace: STATE_ON gives "on"; turnOn on an enabled adapter gives "on" at once;
		// STATE_OFF gives "off"; turnOff on a disabled adapter gives "off" at once.
		assertEquals("[on, on, off, off]", calls.toString());
	}

	@Test
	public void discoverReportsEachDeviceAndTheEnd() {
		final BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
		Bluetooth.BluetoothDiscoveryListener listener = new Bluetooth.BluetoothDiscoveryListener() {
			public void onDiscover(BluetoothDevice found, BluetoothClass deviceClass) {
				calls.add("found " + found.getAddress());
			}

			public void onDiscoverFinish() {
				calls.add("finished");
			}
		};
		bluetooth.discover(listener);
		// discover puts the adapter into discovery mode.
		assertTrue(adapter.isDiscovering());
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// One idle delivers all three queued broadcasts in order; the started broadcast adds no
		// entry.
		ShadowLooper.idleMainLooper();
		assertEquals("[found 00:11:22:33:AA:BB, finished]", calls.toString());
		bluetooth.discover(listener);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		// The second round needs no started or found broadcast, and the same listener gets
		// "finished" again.
		assertEquals("[found 00:11:22:33:AA:BB, finished, finished]", calls.toString());
	}

	@Test
	public void connectSilentlyAndListenOpenInsecureSockets() throws Exception {
		shadowOf(adapter).setEnabled(true);
		// The remote device is built from its address alone, and the adapter was switched on just
		// before connecting.
		BluetoothSocket socket = bluetooth.connectSilently(adapter.getRemoteDevice("00:11:22:33:AA:BB"), Bluetooth.SSP_UUID);
		assertTrue(socket.isConnected());
		// "parking" is the service record name that listen registers with the UUID.
		BluetoothServerSocket server = bluetooth.listen("parking", Bluetooth.SSP_UUID);
		assertNotNull(server);
	}
}
