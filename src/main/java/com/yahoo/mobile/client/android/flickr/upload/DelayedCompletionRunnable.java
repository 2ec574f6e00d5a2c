/*
 * Posted after a file read error, this task passes the same upload back to resumeUpload with a
 * zero argument.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class DelayedCompletionRunnable implements Runnable {
    private UploadCompletionCallback completion;

    DelayedCompletionRunnable(UploadCompletionCallback completion2) {
        this.completion = completion2;
    }

    @Override
    public final void run() {
        UploadServiceImpl.resumeUpload(this.completion.manager, this.completion.upload, 0);
    }
}
