/*
 * Copies each location fix into the manager's latitude and longitude strings; the provider and
 * status callbacks do nothing.
 */
package com.dorvavel.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
  implements LocationListener
{
  private BleManager manager;

  LocationUpdateListener(BleManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onLocationChanged(Location location)
  {
    // A fix is kept unless both coordinates are exactly 0.0, in which case both strings are set
    // empty; e.g. (0.0, 12.5) is kept.
    if ((location.getLatitude() != 0.0D) || (location.getLongitude() != 0.0D))
    {
      this.manager.latitude = String.valueOf(location.getLatitude());
      this.manager.longitude = String.valueOf(location.getLongitude());
    }
    else
    {
      this.manager.latitude = "";
      this.manager.longitude = "";
    }
  }

  @Override
  public final void onProviderDisabled(String provider)
  {
  }

  @Override
  public final void onProviderEnabled(String provider)
  {
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}
