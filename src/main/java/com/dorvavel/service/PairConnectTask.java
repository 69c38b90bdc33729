/*
 * Posted 1500 ms after a successful scan broadcast, it clears pending what-0 messages on the
 * manager's send handler and then asks the Bluetooth service to connect to the manager's stored
 * address.
 */
package com.dorvavel.service;

import com.dorvavel.Utils.FileUtil;

import java.util.Date;

final class PairConnectTask
  implements Runnable
{
  private GattBroadcastReceiver receiver;

  PairConnectTask(GattBroadcastReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final void run()
  {
    this.receiver.manager.handler_send.removeMessages(0);
    //发起连接
    this.receiver.manager.mBluetoothService.connect(this.receiver.manager.bluetoothaddress);

    if (this.receiver.manager.isDubug)
      FileUtil.setLogStr("BluetoothService.ACTION_SCAN:配对回调成功开始连接:" + BleManager.format.format(new Date()));
  }
}
