/*
 * When the database reports it has finished, posts a NotifyListenersTask to the service's work
 * handler, so listeners get onDone on that handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class UploadQueueCallback implements DatabaseFinishListener {

    final UploadServiceImpl queue;

    UploadQueueCallback(UploadServiceImpl queue) {
        this.queue = queue;
    }

    @Override
    public final void onFinished() {
        queue.workHandler.post(new NotifyListenersTask(this));
    }
}
