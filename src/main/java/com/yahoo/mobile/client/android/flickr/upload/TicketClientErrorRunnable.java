/*
 * Reports a CLIENT_ERROR ticket result to the polling task's listener when the Flickr client sends
 * no ticket request.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class TicketClientErrorRunnable implements Runnable {
    private TicketPollingTask pollingTask;

    TicketClientErrorRunnable(TicketPollingTask ticketPollingTask) {
        pollingTask = ticketPollingTask;
    }

    @Override
    public final void run() {
        pollingTask.listener.onTicketResult(UploadResult.CLIENT_ERROR, null);
    }
}
