/*
 * Runnable that takes every live task from a TaskQueue when constructed. It runs them in order on
 * one pool thread under that queue's domain.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import com.yahoo.platform.mobile.crt.Domain;

import java.util.ArrayList;
import java.util.List;

final class TaskBatch
implements Runnable
{
    TaskQueue queue;
    List<DispatchTask> tasks;

    public TaskBatch( TaskQueue queue ) {
        this.queue = queue;
        this.tasks = new ArrayList<DispatchTask>( queue.taskCount() );

        while ( true ) {
            DispatchTask task = queue.pollTask();
            if ( task == null )
                break;
            else
                this.tasks.add( task );
        }
    }

    @Override
    public final void run() {
        // The thread's previous domain, or a ThreadDomain created for it, is saved here and
        // restored after the loop.
        Domain cd = RTDispatcher.getCurrentDomain();
        RTDispatcher.currentDomain.set( this.queue.domain );
        for (int i = 0; i < tasks.size(); ++i) {
            tasks.get(i).execute();
        }
        RTDispatcher.currentDomain.set( cd );
    }
}
