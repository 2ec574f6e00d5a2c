/*
 * Runs DispatchTasks on a thread pool while keeping each Domain's tasks serial. dispatch2 and
 * dispatchDelayed2 tag a task with its domain and post it to a dedicated HandlerThread, where
 * DispatcherHandler files it in that domain's TaskQueue. drainPending then hands whole queues to
 * the executor as TaskBatches. When a batch ends, the executor's poster sends it back to the same
 * thread so the queue can run again.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import android.os.HandlerThread;
import android.os.Message;

import com.yahoo.platform.mobile.crt.Domain;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class RTDispatcher
{
    private HandlerThread thread;
    private Executor executor;
    DispatcherHandler handler;
    private Poster poster;

    // synchronized in handler thread
    HashMap<Domain, TaskQueue> queues;
    LinkedList<TaskQueue> pending;
    LinkedList<TaskQueue> running;
    /**
     * Set when the executor rejects a batch. It stops drainPending until a batch finishes and
     * message 2 clears it.
     */
    boolean blocked = false;

    /**
     * Per-thread domain that TaskBatch sets while its tasks run, read through getCurrentDomain.
     */
    static ThreadLocal<Domain> currentDomain = new ThreadLocal<Domain>();

    public RTDispatcher() {
        this.poster = new HandlerPoster( this );
        this.queues = new HashMap<Domain, TaskQueue>();
        this.pending = new LinkedList<TaskQueue>();
        this.running = new LinkedList<TaskQueue>();

        this.thread = new HandlerThread( "RTDispatcher" );
        this.thread.start();
        this.handler = new DispatcherHandler( this, this.thread.getLooper() );

        this.executor = new TaskExecutor( this.poster );
    }

    public final void dispatch2(Domain domain, DispatchTask task) {
        if (task == null || task.owner == null || task.owner.get() == null)
            return;
        
        // A ThreadDomain stands for a plain thread, not a task queue, so tasks aimed at one are
        // refused.
        if ( domain instanceof ThreadDomain) {
            new StringBuilder().append( "dispatch() : dispatch on a wrong domain = " ).append(
                    domain );
            return;
        }
        // The domain is written into the task before it crosses to the handler thread, which keys
        // queues by it.
        task.domain = domain;
        Message.obtain( this.handler, 1, task ).sendToTarget();
    }

    public final void dispatchDelayed2( Domain domain, DispatchTask task, long delay ) {
        if (task == null || task.owner == null || task.owner.get() == null)
            return;
        
        if ( domain instanceof ThreadDomain) {
            new StringBuilder().append( "dispatchDelayed() : dispatch on a wrong domain = " ).append(
                    domain );
            return;
        }
        task.domain = domain;
        Message m = new Message();
        m.what = 1;
        m.obj = task;
        // The delay applies before the task is queued, so a task dispatched later without a delay
        // can run before it.
        this.handler.sendMessageDelayed( m, delay );
    }

    public static Domain getCurrentDomain() {
        Domain cd = currentDomain.get();
        if ( cd == null ) {
            // A thread with no domain gets a new ThreadDomain named after it, which is kept in the
            // thread-local for later calls.
            cd = new ThreadDomain();
        }
        currentDomain.set( cd );
        return currentDomain.get();
    }

    final void drainPending() {
        // Pending queues are taken from the front. A queue leaves pending only after its batch is
        // accepted.
        while ( ( this.blocked == false ) && ( this.pending.size() > 0 ) ) {
            TaskQueue tq = this.pending.get( 0 );
            TaskBatch tb = new TaskBatch( tq );

            if ( tb.tasks.size() > 0 ) {
                try {
                    this.executor.execute( tb );
                    this.running.add( this.pending.remove() );
                } catch ( RejectedExecutionException e ) {
                    this.blocked = true;
                    // On rejection, the batch's tasks go back to the head of the queue last first,
                    // so batch [a, b] adds b and then a. This restores a, b ahead of newer tasks,
                    // and the queue stays first in pending.
                    int i = tb.tasks.size() - 1;
                    while ( i >= 0 )
                        tq.addFirst( 0, tb.tasks.get( i-- ) );
                }
            } else
                this.queues.remove( this.pending.remove().domain );
        }
    }

}
