/*
 * Polls the ticket again after a transient network or server failure, adding one to the attempt
 * and passing the waited delay so pollTicket doubles it.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class TicketNetworkRetryRunnable implements Runnable {
    private TicketStatusRunnable statusRunnable;

    TicketNetworkRetryRunnable(TicketStatusRunnable ticketStatusRunnable) {
        statusRunnable = ticketStatusRunnable;
    }

    @Override
    public final void run() {
        statusRunnable.request.pollingTask.pollTicket(statusRunnable.request.attempt + 1,
                statusRunnable.request.retryDelayMs);
    }
}
