/*
 * Rejection policy for TaskExecutor that always throws RejectedExecutionException naming the task,
 * the executor and the calling thread. drainPending catches it and blocks further submits.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectHandler
implements RejectedExecutionHandler
{
    @Override
    public final void rejectedExecution( Runnable r, ThreadPoolExecutor executor ) {
        throw new RejectedExecutionException( "Task " + r.toString() + " rejected from " +
                executor.toString() + "@thread:" + Thread.currentThread().getName() );
    }
}
