/*
 * Delayed check that runs only while the manager still reports no connection: it sends message
 * code 1 with a timeout text to the manager's handler and stops scanning, and logs in debug mode.
 */
package com.dorvavel.service;

import com.dorvavel.Utils.FileUtil;

import java.util.Date;

final class ConnectTimeoutTask
  implements Runnable
{
  private BleManager manager;

  ConnectTimeoutTask(BleManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    if (!this.manager.isConnect)
    {
      this.manager.sendMsg(this.manager.handler, 1, "连接超时");
      this.manager.scanService.scanLeDevice(false);
      if (this.manager.isDubug)
        FileUtil.setLogStr("runnable3:请求超时:" + BleManager.format.format(new Date()));
    }
  }
}
