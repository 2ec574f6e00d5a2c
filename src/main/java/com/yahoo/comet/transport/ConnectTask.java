/*
 * Runnable handed to Backoff's timer so that a connect on the transport runs after the delay.
 */
package com.yahoo.comet.transport;

/**
 * This class wraps the connect attempt.
 */
public final class ConnectTask implements Runnable {

    private final CometTransport transport;

    public ConnectTask(CometTransport transport) {
        this.transport = transport;
    }

    @Override
    public final void run() {
        transport.connect();
    }
}
