/*
 * Turns an AMap location callback into a one-shot result. A non-null location with error code 0
 * goes to onOnceReceiveLocation. Any other non-null location shows a toast and goes to
 * onOnceReceiveLocationError. Both cases then stop the shared LocManager.
 */
package cn.com.alnevex.cc.view.listener;

import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.manager.LocManager;
import cn.com.alnevex.cc.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public abstract class GaoDeOnceLocationListener implements AMapLocationListener
{
    /**
     * 定位成功回调
     * @param amapLocation 位置信息
     */
    public abstract void onOnceReceiveLocation(AMapLocation amapLocation);
    public void onOnceReceiveLocationError(AMapLocation amapLocation) {}

    @Override
    public void onLocationChanged(AMapLocation amapLocation)
    {
        // A null location is ignored entirely and does not stop LocManager.
        if (null != amapLocation)
        {
            if (amapLocation.getErrorCode() == 0)
            {
                onOnceReceiveLocation(amapLocation);
            }
            else
            {
                ToastUtil.show(SysApp.getInstance().getApplicationContext(), "定位失败！请设置定位权限");
                //定位失败
                onOnceReceiveLocationError(amapLocation);
            }

            LocManager.getInstance().stop();
        }
    }
}
