/*
 * Runnable that adds one UploadListenerAdapter to the client's registeredListeners when it runs,
 * so the set is changed only on the thread that runs the posted task.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Adds a listener on the handler thread.
 */
final class ServiceClientAddListenerTask implements Runnable
{
    private UploadServiceClient owner;
    private UploadListenerAdapter listener;
    private UploadStatusListener status;

    ServiceClientAddListenerTask(final UploadServiceClient uploadServiceClient, final UploadListenerAdapter listener,
            final UploadStatusListener status)
    {
        this.owner = uploadServiceClient;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public final void run()
    {
        // The set ignores a listener already present.
        owner.registeredListeners.add(listener);
    }
}
