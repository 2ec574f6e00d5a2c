/*
 * Polls again a ticket still reported as incomplete, keeping the attempt count unchanged and
 * passing the waited delay so the next wait doubles.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class TicketStatusRetryRunnable implements Runnable {
    private TicketStatusRunnable statusRunnable;

    TicketStatusRetryRunnable(TicketStatusRunnable ticketStatusRunnable) {
        statusRunnable = ticketStatusRunnable;
    }

    @Override
    public final void run() {
        statusRunnable.request.pollingTask.pollTicket(statusRunnable.request.attempt,
                statusRunnable.request.retryDelayMs);
    }
}
