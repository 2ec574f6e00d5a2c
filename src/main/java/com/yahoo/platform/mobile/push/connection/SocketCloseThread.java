/*
 * Closes the handler's socket on a thread of its own, so the connect-timeout alarm callback does
 * not wait on the close.
 */
package com.yahoo.platform.mobile.push.connection;

final class SocketCloseThread extends Thread {

    private SocketTimeoutListener listener;

    SocketCloseThread(SocketTimeoutListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (null != this.listener.handler.socket) {
            this.listener.handler.socket.close();
        }
    }

}
