/*
 * Runnable that removes one UploadListenerAdapter from the client's registeredListeners when it
 * runs, so add and remove tasks posted to the same handler take effect in posting order.
 */
package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Removes a listener on the handler thread.
 */
final class ServiceClientRemoveListenerTask implements Runnable
{
    private UploadServiceClient owner;
    private UploadListenerAdapter listener;

    ServiceClientRemoveListenerTask(final UploadServiceClient uploadServiceClient, final UploadListenerAdapter listener)
    {
        this.owner = uploadServiceClient;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        // Removing a listener never added has no effect.
        owner.registeredListeners.remove(listener);
    }
}
