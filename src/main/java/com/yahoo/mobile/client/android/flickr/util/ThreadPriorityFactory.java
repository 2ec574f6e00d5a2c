package com.yahoo.mobile.client.android.flickr.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory compatible with ExecutorService instances that sets the priority of the threads
 * spawned by the ExecutorService to minimum priority
 * */
public final class ThreadPriorityFactory implements ThreadFactory {

    //delegate to Executors.defaultThreadFactory() to create the threads
    private ThreadFactory delegate = Executors.defaultThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable){
        // Each call creates a fresh thread through the default factory, so naming and group stay
        // as Executors provides; only the priority is lowered.
        Thread newThread = delegate.newThread(runnable);
        //设置为最小优先级
        newThread.setPriority(Thread.MIN_PRIORITY);
        return newThread;
    }
}
