/*
 * Sends finished batches back to the dispatcher thread as message 2 on the dispatcher's handler.
 * Also provides the CPU count that sizes the pool's core.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

import android.os.Message;

class HandlerPoster
implements Poster
{
    private static int cpuCount = 0;

    private RTDispatcher dispatcher;

    public static int getCoreCount() {
        // Computed once and clamped to the range 1 to 4; for example, 8 processors give 4.
        if ( cpuCount == 0 ) {
            cpuCount = Runtime.getRuntime().availableProcessors();
            if ( cpuCount == 0 )
                cpuCount = 1;
            else if ( cpuCount > 4 )
                cpuCount = 4;
        }
        return cpuCount;
    }

    HandlerPoster( RTDispatcher dispatcher ) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void post( Runnable task ) {
        Message.obtain( this.dispatcher.handler, 2, task ).sendToTarget();
    }
}
