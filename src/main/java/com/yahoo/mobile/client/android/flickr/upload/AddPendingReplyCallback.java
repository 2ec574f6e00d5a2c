/*
 * Relays completion of an add-pending-uploads request (the handler's case 23) back to the
 * requester. When onComplete fires, it sends message code 24 to the saved Messenger, carrying only
 * the request's replyId.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

final class AddPendingReplyCallback implements CompletionListener {
    private int replyId;
    private Messenger replyTo;

    AddPendingReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onComplete() {
        // A failure while building or sending, such as RemoteException from a client that has gone
        // away, is swallowed, so that client gets no reply.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            Message obtain = Message.obtain(null, 24);
            obtain.setData(bundle);
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}
