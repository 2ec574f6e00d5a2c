/*
 * A FIFO of DispatchTasks for one Domain, used only on the dispatcher thread. TaskBatch drains it
 * through pollTask, which skips tasks whose owner has been collected.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import com.yahoo.platform.mobile.crt.Domain;
import com.yahoo.platform.mobile.crt.RTComponent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

final class TaskQueue
{
    public Domain domain;
    /**
     * The owner of the task that created the queue. Once it is collected, pollTask returns null
     * and the queue gives up no more tasks.
     */
    private WeakReference<RTComponent> owner;
    private List<DispatchTask> tasks;

    TaskQueue( Domain domain, RTComponent owner ) {
        this.domain = domain;
        this.owner = new WeakReference<RTComponent>( owner );
        this.tasks = new LinkedList<DispatchTask>();
    }

    public final int taskCount() {
        return this.tasks.size();
    }

    public final void enqueue( DispatchTask task ) {
        this.tasks.add( task );
    }

    /**
     * Puts the task at the head, ahead of older tasks. drainPending uses this to return a rejected
     * batch.
     */
    public final void addFirst( int index, DispatchTask task ) {
        this.tasks.add( 0, task );
    }

    public final boolean removeTask( DispatchTask task ) {
        return this.tasks.remove( task );
    }

    public final DispatchTask pollTask() {
        if ( this.owner.get() == null )
            return null;

        DispatchTask task = null;
        // Tasks with a collected owner are removed and skipped. A null result means the queue is
        // empty or held only such tasks.
        while ( this.tasks.size() > 0 ) {
            task = this.tasks.remove( 0 );
            if ( task != null && task.owner.get() == null )
                task = null;
            else
                break;
        }
        return task;
    }
}
