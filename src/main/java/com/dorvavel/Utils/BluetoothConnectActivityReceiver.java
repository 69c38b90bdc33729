/*
 * Handles Bluetooth pairing requests. For the PIN variant it passes the stored "matchCode" setting
 * to ClsUtils.setPin, and on a true result it broadcasts a scan action with isSucess set to true.
 */
package com.dorvavel.Utils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				BluetoothDevice.ACTION_PAIRING_REQUEST)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// The broadcast is aborted before the variant is checked, so every pairing request is
			// withheld from lower-priority receivers.
			abortBroadcast();
			int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT,
					BluetoothDevice.ERROR);
			switch (type) {
			case BluetoothDevice.PAIRING_VARIANT_PIN:
				try {
					// An empty stored code skips setPin.
					if (!SettingUtils.getParam(context, "matchCode","").toString().equals("")&&ClsUtils.setPin(device.getClass(), device,
							SettingUtils.getParam(context, "matchCode","").toString())) {
						Intent in = new Intent("com.example.bluetooth.le.ACTION_SCAN");
						in.putExtra("isSucess",true);
						context.sendBroadcast(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		    default:
				break;
			}
		}
	}

}
