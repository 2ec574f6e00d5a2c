/*
 * Sends one Message to a delegate client's Messenger. Messenger.send throws RemoteException when
 * the target is gone, and any Throwable from the send makes the service remove that client's
 * delegate listener, so later events are not posted to it.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Message;

final class MessageSendTask implements Runnable {
    private UploaderService service;
    private Message message;
    private DelegateClient client;

    MessageSendTask(UploaderService service, Message message, DelegateClient client) {
        this.service = service;
        this.message = message;
        this.client = client;
    }

    @Override
    public final void run() {
        try {
            new StringBuilder("sending delegate msg: ").append(message.what);
            client.messenger.send(message);
        } catch (Throwable e) {
            UploaderService.removeDelegateListener(service, client);
        }
    }
}
