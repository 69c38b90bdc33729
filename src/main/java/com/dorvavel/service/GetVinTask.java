/*
 * Replaces the manager's pending send string with the sendGetVin2 command and sets count to 1.
 */
package com.dorvavel.service;

final class GetVinTask
  implements Runnable
{
  private BleManager manager;

  GetVinTask(BleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void run()
  {
    this.manager.count = 1;
    this.manager.sendStr = CommandFactoryNew.getInstance().sendGetVin2();
  }
}
