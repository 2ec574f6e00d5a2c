package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Adds a listener on the handler thread.
 */
final class ServiceClientAddListenerTask implements Runnable
{
    private UploadServiceClient owner;
    private UploadListenerAdapter listener;
    private UploadStatusListener report;

    ServiceClientAddListenerTask(final UploadServiceClient uploadServiceClient, final UploadListenerAdapter listener,
            final UploadStatusListener something)
    {
        this.owner = uploadServiceClient;
        this.listener = listener;
        this.report = something;
    }

    @Override
    public final void run()
    {
        // The set ignores a listener already present.
        owner.registeredListeners.add(listener);
    }
}
