/*
 * Reports the boolean outcome of setAutoUploads (the handler's case 9). It sends reply code 6 with
 * the replyId and the success flag.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

final class SuccessReplyCallback implements BooleanCallback {
    private int replyId;
    private Messenger replyTo;

    SuccessReplyCallback(UploadServiceHandler uploadServiceHandler, int i, Messenger messenger) {
        this.replyId = i;
        this.replyTo = messenger;
    }

    @Override
    public final void onResult(boolean success) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("replyId", this.replyId);
            bundle.putBoolean("success", success);
            Message obtain = Message.obtain(null, 6);
            obtain.setData(bundle);
            // If sending fails, the exception is swallowed and the client never learns the result.
            this.replyTo.send(obtain);
        } catch (Throwable th) {
        }
    }
}
