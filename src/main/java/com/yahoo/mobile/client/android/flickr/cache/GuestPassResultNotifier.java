/*
 * Runnable posted per waiting listener by GuestPassResultCallback that hands over the fetched
 * pass, possibly null, and the result code on the handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrGuestPassInfo;

final class GuestPassResultNotifier implements Runnable
{
    private GuestPassListener listener;
    private FlickrGuestPassInfo guestPass;
    private int resultCode;

    GuestPassResultNotifier(GuestPassResultCallback callback, GuestPassListener listener, FlickrGuestPassInfo guestPass, int resultCode)
    {
        this.listener = listener;
        this.guestPass = guestPass;
        this.resultCode = resultCode;
    }

    @Override
    public final void run()
    {
        listener.onResult(guestPass, resultCode);
    }
}
