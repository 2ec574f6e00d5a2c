/*
 * Thread pool that runs TaskBatches and, after each one, passes it to the Poster so the dispatcher
 * can release its queue.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import android.os.Build;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class TaskExecutor
extends ThreadPoolExecutor
{
    private Poster poster;

    private TaskExecutor( int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, Poster poster ) {
        // Core size is the clamped CPU count, the maximum is core plus 6, and the work queue holds
        // 5. With 4 cores, 4 batches run, 5 wait, 6 more get extra threads, and the 16th submit is
        // rejected.
        super( corePoolSize, corePoolSize + 6, 3600, unit, new LinkedBlockingQueue<Runnable>( 5 ), new RejectHandler() );
        this.poster = poster;

        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ) {
            // On API levels above 8, idle core threads also time out after the keep-alive.
            this.allowCoreThreadTimeOut( true );
        }
    }

    public TaskExecutor( Poster poster )
    {
        this( HandlerPoster.getCoreCount() * 1, 6, 3600, TimeUnit.SECONDS, poster );
    }

    @Override
    public final void setCorePoolSize( int corePoolSize )
    {
        // The argument is multiplied by the core count, so 2 on a 4-core device sets 8 core
        // threads.
        super.setCorePoolSize( corePoolSize * HandlerPoster.getCoreCount() );
    }

    @Override
    protected final void afterExecute( Runnable r, Throwable t )
    {
        super.afterExecute( r, t );

        // Runs after every task, whether it finished normally or threw, so the dispatcher always
        // learns the batch ended.
        if ( this.poster != null )
            this.poster.post( r );
    }
}
