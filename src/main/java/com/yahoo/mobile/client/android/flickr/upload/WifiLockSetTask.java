/*
 * Tells the upload service, for the client's user, whether to use a Wi-Fi lock. It is a one-way
 * message with no reply id or callback, which UploadServiceClient.setUseWifiLock posts to the
 * handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class WifiLockSetTask implements Runnable
{
    private UploadServiceClient owner;
    private boolean useWifiLock;

    WifiLockSetTask(final UploadServiceClient uploadServiceClient, final boolean use)
    {
        this.owner = uploadServiceClient;
        this.useWifiLock = use;
    }

    @Override
    public final void run()
    {
        final Bundle messageDetails = new Bundle();
        messageDetails.putString("userId", owner.userId);
        messageDetails.putBoolean("useWifiLock", useWifiLock);
        final Message setUseWifiLock = Message.obtain(null, 16); // setUseWifiLock
        setUseWifiLock.setData(messageDetails);
        setUseWifiLock.replyTo = owner.replyMessenger;

        // Any state other than SECOND queues the message. ConnectedTask sends the queue after
        // registering the user with the service.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(setUseWifiLock);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(setUseWifiLock.what);
                owner.serviceMessenger.send(setUseWifiLock);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(setUseWifiLock);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
