/*
 * Reports a CANCELLED ticket result, with no photo id, to the polling task's listener on the
 * handler thread.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class TicketCancelRunnable implements Runnable {
    private TicketPollingTask pollingTask;

    TicketCancelRunnable(TicketPollingTask ticketPollingTask) {
        pollingTask = ticketPollingTask;
    }

    @Override
    public final void run() {
        pollingTask.listener.onTicketResult(UploadResult.CANCELLED, null);
    }
}
