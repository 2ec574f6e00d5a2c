/*
 * Sends one request, message code 6, to the upload service through client and arranges for the
 * answer to reach listener. run first registers listener with client to get a reply key. It then
 * packs that key, the user id and the file's local id, alias and modification time into a Bundle.
 * The service can echo the key back, and UploadReplyHandler finds the listener by it.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

final class FileIdentifiedReplyTask implements Runnable {
    
    private UploadServiceClient client;
    private UploadedCallback listener;
    private Uri localId;
    private Uri fileAlias;
    private long lastModifiedNs;

    FileIdentifiedReplyTask (UploadServiceClient client, UploadedCallback listener, Uri localId, Uri fileAlias, long lastModifiedNs) {
        this.client = client;
        this.listener = listener;
        this.localId = localId;
        this.fileAlias = fileAlias;
        this.lastModifiedNs = lastModifiedNs;
    }

    @Override
    public final void run() {
        // Registering before sending means the listener is already stored under this key when the
        // reply arrives.
        int key = client.registerReply(this.listener);

        Bundle data = new Bundle();
        data.putString("userId", client.userId);
        data.putInt("replyId", key);
        data.putParcelable("localId", this.localId);
        data.putParcelable("fileAlias", this.fileAlias);
        data.putLong("lastModifiedNs", this.lastModifiedNs);

        Message message = Message.obtain(null, 6);
        message.setData(data);

        client.sendMessage(message);
    }
    
}
