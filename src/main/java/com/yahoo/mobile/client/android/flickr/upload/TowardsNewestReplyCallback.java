/*
 * Tells the requester that flushTowardsNewest (the handler's case 14) has completed. It sends
 * reply code 8 with only the replyId.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.yahoo.mobile.client.android.flickr.camera.CompletionListener;

final class TowardsNewestReplyCallback implements CompletionListener {
    private int replyId;
    private Messenger replyTo;

    TowardsNewestReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onComplete() {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            Message obtain = Message.obtain(null, 8);
            obtain.setData(bundle);
            // Any failure during send is swallowed, so the completion notice is simply lost.
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}
