package com.yahoo.comet.transport;

public final class RehandshakeTask implements Runnable {

    private final CometTransport transport;

    public RehandshakeTask(CometTransport transport) {
        this.transport = transport;
    }

    // Reset the transport state so that handshake() starts a new handshake.
    @Override
    public final void run() {
        // Without this, handshake() would skip because the state is not UNCONNECTED.
        transport.setState(ConnectionState.UNCONNECTED);
        transport.handshake();
    }
}
