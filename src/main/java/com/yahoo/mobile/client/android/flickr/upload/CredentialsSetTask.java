/*
 * Passes a token and secret to the upload service for the client's user as a one-way message, with
 * no reply id or callback. UploadServiceClient.setCredentials posts it to the handler thread. It
 * sends at once when connected, or queues the message and starts a bind.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.os.Bundle;
import android.os.Message;

final class CredentialsSetTask implements Runnable
{
    private UploadServiceClient owner;
    private String token;
    private String secret;

    CredentialsSetTask(final UploadServiceClient uploadServiceClient, final String token, final String secret)
    {
        this.owner = uploadServiceClient;
        this.token = token;
        this.secret = secret;
    }

    @Override
    public final void run()
    {
        final Bundle messageDetails = new Bundle();
        messageDetails.putString("userId", owner.userId);
        messageDetails.putString("token", token);
        messageDetails.putString("secret", secret);
        final Message setCredentials = Message.obtain(null, 21); // setCredentials
        setCredentials.setData(messageDetails);
        setCredentials.replyTo = owner.replyMessenger;

        if (owner.state != UploadMode.SECOND)
        {
            owner.pendingMessages.add(setCredentials);
            owner.connect();
        }
        else
        {
            try
            {
                new StringBuilder("Sending message: ").append(setCredentials.what);
                owner.serviceMessenger.send(setCredentials);
            }
            catch (final Throwable e)
            {
                // Because the message is kept on failure, the credentials are resent after the
                // reconnect that disconnect() schedules.
                owner.pendingMessages.add(setCredentials);
                owner.disconnect(); // move us to mode::Third, schedule new attempt for some future time
            }
        }
    }
}
