/*
 * Base for objects that post DispatchTasks into their own Domain through one dispatcher shared by
 * every component.
 */
package com.yahoo.platform.mobile.crt;

import com.yahoo.platform.mobile.crt.dispatcher.DispatchTask;
import com.yahoo.platform.mobile.crt.dispatcher.RTDispatcher;

public class RTComponent
{
    private Domain domain;
    /**
     * Static, so one RTDispatcher and its handler thread are created when this class is
     * initialized and every subclass reuses them.
     */
    protected final static RTDispatcher dispatcher = new RTDispatcher();

    public RTComponent() {
        this( null );
        this.domain = DomainResolver.resolve( this );
    }

    private RTComponent( Domain domain ) {
    }

    public final Domain getDomain() {
        return this.domain;
    }

    public final void dispatch(DispatchTask task) {
        dispatcher.dispatch2(domain, task);
    }

    public final void dispatchDelayed(DispatchTask task, long millis){
        // The task is delayed by the given number of milliseconds.
        dispatcher.dispatchDelayed2(domain, task, millis);
    }
}
