/*
 * Retries the service binding. disconnect() posts this task 5000 ms later while messages are still
 * queued.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ReconnectTask implements Runnable
{


    private UploadServiceClient owner;

    ReconnectTask(final UploadServiceClient uploadServiceClient)
    {
        this.owner = uploadServiceClient;
    }

    @Override
    public final void run()
    {
        owner.connect();
    }
}
