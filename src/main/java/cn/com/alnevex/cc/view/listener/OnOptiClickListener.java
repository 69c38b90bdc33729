/*
 * Debounces clicks: a click reaches onOptiClick only when more than THRESHOLD_VALUE ms (default
 * 1000) have passed since the last forwarded click.
 */
package cn.com.alnevex.cc.view.listener;

import android.view.View;

import java.util.Calendar;

public abstract class OnOptiClickListener implements View.OnClickListener
{
    private int THRESHOLD_VALUE = 1000;
    private long lastTime = 0;

    public OnOptiClickListener()
    {
    }

    public OnOptiClickListener(int value)
    {
        THRESHOLD_VALUE = value;
    }

    public abstract void onOptiClick(View v);

    @Override
    public void onClick(View v)
    {
        long currTime = Calendar.getInstance().getTimeInMillis();

        // Dropped clicks leave lastTime unchanged, so after a forwarded click at 0 ms, clicks at
        // 400 and 1200 ms forward only the one at 1200.
        if ((currTime - lastTime) > THRESHOLD_VALUE)
        {
            lastTime = currTime;
            onOptiClick(v);
        }
    }
}
