/*
 * Drives a shared tick loop: a CountDownTimer with a 16 ms interval that restarts itself on finish
 * and gives each RunnerListener the milliseconds elapsed since the previous tick. init() must run
 * before any add or tick because it creates the lists; release() cancels the timer and drops them.
 * Newly added listeners wait in a pending list, get one tick measured from their own add time,
 * then join the main list.
 */
package cn.com.alnevex.cc.view.listener;

import android.os.CountDownTimer;

import java.util.LinkedList;
import java.util.ListIterator;

public class GlobalRunner extends CountDownTimer
{
    /**
     * 30 * 24 * 3600 * 1000 = 2,592,000,000 ms exceeds int range, so the 30L keeps the product
     * long; onFinish restarts the timer after this span.
     */
    private static final long MAX_TIME = 30L * 24 * 3600 * 1000;// 30days
    private static final long INTERVAL = 16;
    private long mTime;
    private LinkedList<RunnerListener> mListeners;
    private LinkedList<AddedListener> mAddedListeners;
    private static GlobalRunner sInstance = null;

    GlobalRunner()
    {
        super(MAX_TIME, INTERVAL);
    }

    public void init()
    {
        mTime = System.currentTimeMillis();
        mListeners = new LinkedList<RunnerListener>();
        mAddedListeners = new LinkedList<AddedListener>();
        start();
    }

    public void release()
    {
        cancel();
        mAddedListeners = null;
        mListeners = null;
    }

    @Override
    public void onFinish()
    {
        start();
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        long curTime = System.currentTimeMillis();
        // Elapse is measured by wall clock, not the nominal interval, so a late tick reports the
        // real gap, such as 40 ms instead of 16.
        long elapse = curTime - mTime;
        mTime = curTime;

        // Both walks go over copies, so a listener may remove itself from its own onTick.
        if (!mListeners.isEmpty())
        {
            ListIterator<RunnerListener> pos = new LinkedList<RunnerListener>(mListeners).listIterator();
            while (pos.hasNext())
            {
                pos.next().onTick(elapse);
            }
        }

        if (!mAddedListeners.isEmpty())
        {
            ListIterator<AddedListener> pos = new LinkedList<AddedListener>(mAddedListeners).listIterator();
            while (pos.hasNext())
            {
                AddedListener added = pos.next();
                // A pending listener's first elapse counts from its add time, so one added 5 ms
                // before this tick receives 5.
                elapse = curTime - added.getAddedTime();
                added.getListener().onTick(elapse);
            }

            // Walks the live pending list, so a listener added during the calls above is moved too
            // and first ticks next time with the ordinary elapse.
            pos = mAddedListeners.listIterator();
            while (pos.hasNext())
            {
                mListeners.add(pos.next().getListener());
            }

            mAddedListeners.clear();
        }
    }

    public void addListener(RunnerListener listener)
    {
        // Checks both the main list and the pending list, so a listener is registered at most
        // once.
        if (!mListeners.contains(listener))
        {
            ListIterator<AddedListener> pos = mAddedListeners.listIterator();
            while (pos.hasNext())
            {
                if (pos.next().getListener() == listener)
                {
                    return;
                }
            }

            mAddedListeners.add(new AddedListener(listener));
        }
    }

    public void remListener(RunnerListener listener)
    {
        // Removes from the main list first and searches pending entries only when it is not found
        // there.
        if (!mListeners.remove(listener))
        {
            ListIterator<AddedListener> pos = mAddedListeners.listIterator();
            while (pos.hasNext())
            {
                if (pos.next().getListener() == listener)
                {
                    pos.remove();
                    return;
                }
            }
        }
    }

    public static GlobalRunner instance()
    {
        if (sInstance == null)
        {
            sInstance = new GlobalRunner();
        }

        return sInstance;
    }

    private class AddedListener
    {
        private RunnerListener mListener;
        private long mAddedTime;

        public AddedListener(RunnerListener listener)
        {
            mListener = listener;
            mAddedTime = System.currentTimeMillis();
        }

        public RunnerListener getListener()
        {
            return mListener;
        }

        public long getAddedTime()
        {
            return mAddedTime;
        }
    }
}
