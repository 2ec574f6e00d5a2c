/*
 * Unit of work for RTDispatcher. Subclasses implement execute, which runs on a pool thread.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import com.yahoo.platform.mobile.crt.Domain;
import com.yahoo.platform.mobile.crt.RTClient;
import com.yahoo.platform.mobile.crt.RTComponent;

import java.lang.ref.WeakReference;

public abstract class DispatchTask
{
    /**
     * Held weakly. Once the owner is collected, the dispatcher and TaskQueue drop the task without
     * running it.
     */
    public WeakReference<RTComponent> owner;
    public Domain domain;
    public RTClient client;

    public DispatchTask( RTComponent owner, Object... args ) {
        this.owner = new WeakReference<RTComponent>( owner );
        this.domain = null;
        this.client = null;
    }

    public abstract void execute();

    @Override
    public String toString() {
        return "RTTask:@" + this.domain;
    }
}
