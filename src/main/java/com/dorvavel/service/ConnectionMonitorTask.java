/*
 * Polls the connected device in an endless loop over state shared with BleManager. Every 150 ms
 * while isConnect holds, it either resends the pending frame in sendStr or swaps in a flag query,
 * then feeds an RSSI sample into the manager's averaging. It reads and writes sendStr, count,
 * number and the isCheckTo* flags directly, so other code that changes them steers what goes out
 * next.
 */
package com.dorvavel.service;

import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.PublicUtils;

final class ConnectionMonitorTask implements Runnable {
	
	private BleManager bleManager;
	
	ConnectionMonitorTask(BleManager bleManager) {
		this.bleManager = bleManager;
	}
	
	// Every 150 ms while connected: resend the pending command (up to 7 times),
	// otherwise poll the location flag, then sample the RSSI.
	@Override
	public void run() {
    	// The loop has no exit; an interrupt only cuts one sleep short.
    	while(true) {
    		synchronized(this) {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(bleManager.isConnect) {
				// sendStr must be at least 14 characters long. Since count runs from 0 to 6 here,
				// one frame is sent at most seven times before the else branch resets count.
				if(!(bleManager.sendStr.substring(11, 14).equals("801"))&&bleManager.count<7) {
					if(bleManager.sendStr.substring(11, 14).equals("26E")) {
						  // Replaces the single character at index 27 with number in hex; for
						  // example, 11 gives "b". A number of 16 or more gives two digits and
						  // makes the frame one character longer.
						  bleManager.sendStr = bleManager.sendStr.substring(0, 27)+Integer.toHexString(bleManager.number)+bleManager.sendStr.substring(28, bleManager.sendStr.length());
						  if(bleManager.isDubug)
							FileUtil.setLogStr("sendStr26E before:"+bleManager.sendStr);
			          }
					bleManager.sendCmd(PublicUtils.getSendDate(bleManager.sendStr, bleManager.context));
					bleManager.count++;
					if(bleManager.isDubug)
						FileUtil.setLogStr("sendStr"+bleManager.sendStr+"--"+PublicUtils.getSendDate(bleManager.sendStr, bleManager.context));
				}else {
					bleManager.count = 0;
					if(!"".equals(bleManager.sendStr_location)) {
						// sendStr_location needs at least 22 characters. When the matching
						// isCheckTo* flag is set, the flag is cleared and sendStr is kept, so the
						// current frame goes out once more below.
						if(bleManager.sendStr_location.substring(20, 22).equals("01")) {
							if(!bleManager.isCheckToInCar) {
							     bleManager.sendStr = CommandFactoryNew.getInstance().sendGetINCARFLAG();
							}else {
								bleManager.isCheckToInCar = false;
							}
							
							
						}else if(bleManager.sendStr_location.substring(20, 22).equals("02")) {
							if(!bleManager.isCheckToNearCar) {
								bleManager.sendStr = CommandFactoryNew.getInstance().sendGetNEARCARFLAG();
							}else {
								bleManager.isCheckToNearCar = false;
							}
							
							
						}else if(bleManager.sendStr_location.substring(20, 22).equals("03")) {
							if(!bleManager.isCheckToFarCar) {
								bleManager.sendStr = CommandFactoryNew.getInstance().sendGetFARCARFLAG();
							}else {
								bleManager.isCheckToFarCar = false;
							}
							
							
						}
					}else {
						bleManager.sendStr = CommandFactoryNew.getInstance().sendGetDEFAULTFLAG();
					}
					bleManager.sendCmd(PublicUtils.getSendDate(bleManager.sendStr, bleManager.context));
					
				}
				if(bleManager.isDubug)
					FileUtil.setLogStr("getSendDate:"+PublicUtils.getSendDate(bleManager.sendStr, bleManager.context)+"时间："+System.currentTimeMillis());
			
				if(bleManager.mBluetoothService!=null && bleManager .mBluetoothService.getRssiVal() ){
					bleManager.rssiListNew.add(Double.valueOf(bleManager.mBluetoothService.getBLERSSI()));
					// With txt_avgrssivalue set to 5, samples 1 to 4 are reported raw and also
					// kept in medianList; from the fifth sample on, getAVG supplies the reported
					// value.
					if((bleManager.rssiListNew.size()<bleManager.txt_avgrssivalue)){
						bleManager.getConnectRssi(bleManager.mBluetoothService.getBLERSSI());
						bleManager.medianList.add(Double.valueOf(bleManager.mBluetoothService.getBLERSSI()));
					}else{
						int average = bleManager.getAVG(bleManager.txt_mediamrssivalue,bleManager.txt_avgrssivalue);
						bleManager.getConnectRssi(average);
					}
				}
			}
		}
		}
	}

    }
