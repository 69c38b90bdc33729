/*
 * Base type for whatever GlobalRunner ticks, which receives elapsed milliseconds on each tick.
 */
package cn.com.alnevex.cc.view.listener;

abstract class RunnerListener
{
    public abstract void onTick(long elapse);
}
