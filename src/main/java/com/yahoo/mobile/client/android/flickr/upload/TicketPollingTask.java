/*
 * Polls the server for one upload ticket's status until the ticket resolves, with no byte progress
 * of its own. start clears the cancelled flag and calls pollTicket with attempt 0. Each poll sends
 * a TicketPollRequest carrying the attempt and the next delay. That request posts a
 * TicketStatusRunnable, which either reports to the listener or schedules a retry runnable that
 * calls pollTicket again. cancel sets the flag, asks the client to cancel by upload id and posts a
 * CANCELLED result; later polls and status runnables then return without acting.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

/** An ResumableUpload for polling a ticket associated with a photo upload */
public final class TicketPollingTask implements ResumableUpload {
    private final Flickr flickr;
    private final int uploadId;
    final ConnectivityManager connectivityManager;
    final Handler handler;
    final TicketListener listener;
    final String ticketId;
    boolean cancelled;

    public TicketPollingTask(Handler handler, ConnectivityManager connectivityManager,
            Flickr flickr, int uploadId, String ticketId, TicketListener progressCallback) {
        this.handler = handler;
        this.connectivityManager = connectivityManager;
        this.flickr = flickr;
        this.ticketId = ticketId;
        this.uploadId = uploadId;
        listener = progressCallback;
    }

    @Override
    public void updateProgress() {
        // this task does not have progress to report
    }

    @Override
    public void start() {
        cancelled = false;
        pollTicket(0, 0);
    }

    @Override
    public void cancel() {
        cancelled = true;
        flickr.cancelUpload(uploadId);
        handler.post(new TicketCancelRunnable(this));
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public long getBytesUploaded() {
        return 0;
    }

    final void pollTicket(int attempt, int delay) {
        if (cancelled) {
            return;
        }

        int msBackoff;
        // The first poll's retry delay is 1000 ms, and each later one doubles the waited delay up
        // to 60000, e.g. 1000, 2000, 4000 … 32000, then 64000 is cut to 60000.
        if (delay == 0) {
            msBackoff = 1000;
        } else {
            int msNextDelay = delay << 1;
            if (msNextDelay < 60000) {
                msBackoff = msNextDelay;
            } else {
                msBackoff = 60000;
            }
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        TicketPollRequest ticketParser = new TicketPollRequest(this, flickr,
                "FlickrUploadTicket", networkInfo, attempt, attempt, msBackoff);
        new StringBuilder("Polling upload ticket: ").append(ticketId);
        // A return of 0 means the client sent no request, so no TicketPollRequest callback will
        // follow and the error is reported directly.
        if (flickr.getUploadTickets(ticketId, ticketParser) == 0) {
            handler.post(new TicketClientErrorRunnable(this));
        }
    }
}
