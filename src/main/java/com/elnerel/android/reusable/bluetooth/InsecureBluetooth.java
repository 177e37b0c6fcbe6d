package com.elnerel.android.reusable.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * Opens RFCOMM sockets without authentication (no pairing prompt), through the platform's Insecure
 * calls.
 */
public class InsecureBluetooth {

	/**
	 * encrypt asks for an encrypted link, which the platform's insecure sockets give on Bluetooth
	 * 2.1 and later.
	 */
	public static BluetoothSocket createRfcommSocketToServiceRecord(BluetoothDevice device, UUID uuid,
			boolean encrypt) throws IOException {
		return device.createInsecureRfcommSocketToServiceRecord(uuid);
	}

	public static BluetoothServerSocket listenUsingRfcommWithServiceRecord(BluetoothAdapter adapter,
			String name, UUID uuid, boolean encrypt) throws IOException {
		return adapter.listenUsingInsecureRfcommWithServiceRecord(name, uuid);
	}
}
