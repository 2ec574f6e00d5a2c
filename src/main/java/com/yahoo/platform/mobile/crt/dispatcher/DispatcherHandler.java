/*
 * Handles messages on the dispatcher's HandlerThread and is the only code that changes the
 * dispatcher's queues, pending and running lists, so those need no locks. Message 1 files a task
 * in its domain's queue. Message 2 reports that a batch finished on the pool. Message 3 removes a
 * task still waiting in a queue. Each path ends by letting drainPending submit whatever is ready.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DispatcherHandler
extends Handler
{
    private RTDispatcher dispatcher;

    public DispatcherHandler( RTDispatcher dispatcher, Looper looper ) {
        super( looper );
        this.dispatcher = dispatcher;
    }

    @Override
    public final void handleMessage( Message msg ) {
        switch ( msg.what ) {
        case 1:
            DispatchTask task = (DispatchTask)msg.obj;
            // Tasks whose owner has been collected are discarded before any queue is created for
            // them.
            if (task == null || task.owner.get() == null)
                return;
            
            // One TaskQueue exists per domain. The first task for a domain creates it, and that
            // task's owner becomes the queue's owner.
            TaskQueue q = this.dispatcher.queues.get( task.domain );
            if ( q == null ) {
                q = new TaskQueue( task.domain, task.owner.get() );
                this.dispatcher.queues.put( task.domain, q );
            }
            q.enqueue( task );
            // A queue that is already running a batch is not made pending again. Its new task is
            // picked up when message 2 for that batch arrives.
            if ( this.dispatcher.running.contains( q ) == false ) {
                if ( this.dispatcher.pending.contains( q ) == false )
                    this.dispatcher.pending.add( q );
            }

            this.dispatcher.drainPending();
            break;
        case 2:
            // A finished batch frees a pool slot, so a block set by a rejected submit is lifted.
            this.dispatcher.blocked = false;
            Runnable r = (Runnable)msg.obj;

            // If the queue was running, it is dropped when empty or sent back to pending to run
            // tasks that arrived meanwhile. This keeps at most one batch per domain in flight.
            if ( this.dispatcher.running.remove( ( (TaskBatch)r ).queue ) ) {
                if ( ( (TaskBatch)r ).queue.taskCount() == 0 )
                    this.dispatcher.queues.remove( ( (TaskBatch)r ).queue.domain );
                else
                    this.dispatcher.pending.add( ( (TaskBatch)r ).queue );
            }

            this.dispatcher.drainPending();
            break;
        case 3:
            DispatchTask t = (DispatchTask)msg.obj;
            // Only tasks still waiting in a queue can be removed. A task already taken into a
            // batch is not affected.
            if ( t != null && t.domain != null ) {
                TaskQueue tq = this.dispatcher.queues.get( t.domain );
                if ( tq != null ) {
                    if ( tq.removeTask( t ) ) {
                        new StringBuilder().append( "onRemoveTask() : remove task[" ).append( t )
                                .append( "]@" ).append( t.domain );
                    } else {
                        new StringBuilder().append( "onRemoveTask() : the task is not in @" )
                                .append( t.domain );
                    }
                } else {
                    new StringBuilder().append( "onRemoveTask() : no task queue @" ).append(
                            t.domain );
                }
            }
            break;
        default:
            new StringBuilder().append( "DispatcherHandler: invalid message - " )
                    .append( msg.what );
        }
    }
}
