/*
 * A Domain named after the thread that creates it, marking a caller's thread rather than a task
 * queue.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import com.yahoo.platform.mobile.crt.Domain;

final class ThreadDomain
extends Domain
{
    public ThreadDomain() {
        super( Thread.currentThread().toString() );
    }
}
