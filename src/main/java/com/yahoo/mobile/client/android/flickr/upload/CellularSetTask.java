/*
 * Tells the upload service, for the client's user, whether to use the cellular network. It is a
 * one-way message with no reply id or callback, which UploadServiceClient.setUseCellular posts to
 * the handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class CellularSetTask implements Runnable
{
    private UploadServiceClient owner;
    private boolean useCellular;

    CellularSetTask(final UploadServiceClient uploadServiceClient, final boolean use)
    {
        this.owner = uploadServiceClient;
        this.useCellular = use;
    }

    @Override
    public final void run()
    {
        final Bundle messageDetails = new Bundle();
        messageDetails.putString("userId", owner.userId);
        messageDetails.putBoolean("useCellular", useCellular);
        final Message setUseCellular = Message.obtain(null, 15); // setUseCellular
        setUseCellular.setData(messageDetails);
        setUseCellular.replyTo = owner.replyMessenger;

        // Queued messages keep their posting order, so when two settings are queued the later
        // value arrives last.
        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(setUseCellular);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(setUseCellular.what);
                owner.serviceMessenger.send(setUseCellular);
            }
            catch (final Throwable e)
            {
                owner.pendingMessages.add(setUseCellular);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
