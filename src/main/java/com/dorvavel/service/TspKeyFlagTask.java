/*
 * Delayed task that sets the manager's isGetTSPKey flag to true, after writing a log line and a
 * console message when isDubug is set.
 */
package com.dorvavel.service;

import com.dorvavel.Utils.FileUtil;

import java.util.Date;

final class TspKeyFlagTask
  implements Runnable
{
  private BleManager manager;

  TspKeyFlagTask(BleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    if (this.manager.isDubug) {
      FileUtil.setLogStr("sendInfo：isGetTSPKey我进来了--" + BleManager.format.format(new Date()));
      System.out.println("StrssendStr:isGetTSPKey---我进来了---");
    }
    this.manager.isGetTSPKey = true;
  }
}
