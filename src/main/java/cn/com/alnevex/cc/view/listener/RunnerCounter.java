/*
 * Counts time from GlobalRunner ticks and calls onCount once per elapsed interval. A repeating
 * counter subtracts the interval and keeps going; a one-shot counter resets and stops after its
 * first count. start registers with GlobalRunner and, when repeating, counts once at once.
 */
package cn.com.alnevex.cc.view.listener;

public abstract class RunnerCounter extends RunnerListener
{
    private boolean mRepeat;
    private float mInterval;
    private float mTime;
    private boolean mStop;

    public RunnerCounter(float interval)
    {
        this(interval, true);
    }

    public RunnerCounter(float interval, boolean repeat)
    {
        mInterval = interval;
        mRepeat = repeat;
        mTime = 0;
        mStop = true;
    }

    @Override
    public void onTick(long elapse)
    {
        if (!isStoped())
        {
            mTime += elapse;
            // With interval 100 and 16 ms ticks, the count fires on the seventh tick (112 > 100)
            // and keeps 12; a single 250 ms tick fires twice and keeps 50.
            while (mTime > mInterval)
            {
                onCount();

                if (!mRepeat)
                {
                    mTime = 0;
                    stop();
                    return;
                }

                mTime -= mInterval;
            }
        }
    }

    public abstract void onCount();

    public void start()
    {
        if (mStop)
        {
            if (mRepeat)
            {
                onCount();
            }

            mStop = false;
            GlobalRunner.instance().addListener(this);
        }
    }

    public void stop()
    {
        if (!mStop)
        {
            mStop = true;
            GlobalRunner.instance().remListener(this);
        }
    }

    public boolean isStoped()
    {
        return mStop;
    }
}
