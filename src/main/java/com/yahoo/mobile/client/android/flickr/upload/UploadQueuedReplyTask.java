/*
 * Sends request code 5 to the upload service, describing one file by local id, alias, modification
 * time, filename and posted time, and routes the answer to an UploadResultCallback. run registers
 * the callback with client to obtain a reply key. It packs that key and the user id with the file
 * fields into a Bundle and sends it. UploadReplyHandler later finds the callback by the key echoed
 * back.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

final class UploadQueuedReplyTask implements Runnable {
    
    private UploadServiceClient client;
    private UploadResultCallback listener;
    private Uri localId;
    private Uri fileAlias;
    private long lastModifiedNs;
    private String filename;
    private int postedTime;

    UploadQueuedReplyTask (UploadServiceClient client, UploadResultCallback listener, Uri localId, Uri fileAlias, long lastModifiedNs,
                           String filename, int postedTime) {
        this.client = client;
        this.listener = listener;
        this.localId = localId;
        this.fileAlias = fileAlias;
        this.lastModifiedNs = lastModifiedNs;
        this.filename = filename;
        this.postedTime = postedTime;
    }

    @Override
    public final void run() {
        // Registration happens first so the key exists for the Bundle and the callback is stored
        // before any reply can come back.
        int key = client.registerReply(this.listener);

        Bundle data = new Bundle();
        data.putString("userId", client.userId);
        data.putInt("replyId", key);
        data.putParcelable("localId", this.localId);
        data.putParcelable("fileAlias", this.fileAlias);
        data.putLong("lastModifiedNs", this.lastModifiedNs);
        data.putString("filename", this.filename);
        data.putInt("postedTime", this.postedTime);

        Message message = Message.obtain(null, 5);
        message.setData(data);

        client.sendMessage(message);
    }
    
}
