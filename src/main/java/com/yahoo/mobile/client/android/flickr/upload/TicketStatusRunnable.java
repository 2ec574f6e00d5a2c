/*
 * Runs on the polling task's handler and turns one poll's HTTP status and ticket list into a
 * listener result or a delayed re-poll. A valid reply needs status 200 and a first ticket whose id
 * matches the task's ticket. Invalid, complete and failed tickets end the poll, and an incomplete
 * one is polled again. Failed requests are retried only while the device is online and the status
 * is -1 or 5xx.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUploadTicket;

import java.net.HttpURLConnection;

final class TicketStatusRunnable implements Runnable {
    final TicketPollRequest request;
    private int statusCode;
    private FlickrUploadTicket[] tickets;

    TicketStatusRunnable(TicketPollRequest ticketPollRequest, int httpStatus,
            FlickrUploadTicket[] uploadTickets) {
        request = ticketPollRequest;
        statusCode = httpStatus;
        tickets = uploadTickets;
    }

    @Override
    public final void run() {
        TicketPollingTask task = request.pollingTask;
        // A cancelled task has already had CANCELLED posted by cancel, so a late status is
        // dropped.
        if (task.cancelled) {
            return;
        }

        final TicketListener listener;
        final UploadResult result;
        String resultPhotoId = null;
        // Only the first ticket is checked; a 200 reply whose first ticket has another id takes
        // the error branch and, not being -1 or 5xx, ends in CLIENT_ERROR.
        if (statusCode == HttpURLConnection.HTTP_OK && tickets != null && tickets.length > 0
                && tickets[0] != null && task.ticketId.equals(tickets[0].getTicket())) {
            FlickrUploadTicket ticket = tickets[0];
            new StringBuilder("Got ticket status for ticket: ")
                    .append(task.ticketId).append(", status: ").append(ticket.getStatus()).append(", invalid: ")
                    .append(ticket.getInvalid()).append(", photo ID: ").append(ticket.getPhotoId());

            if (ticket.getInvalid()) {
                listener = task.listener;
                result = UploadResult.INVALID_TICKET;
            } else {
                if (ticket.getStatus() == Flickr.UploadTicketStatus.COMPLETE) {
                    listener = task.listener;
                    result = UploadResult.SUCCESS;
                    resultPhotoId = ticket.getPhotoId();
                } else if (ticket.getStatus() == Flickr.UploadTicketStatus.FAILED) {
                    listener = task.listener;
                    result = UploadResult.INVALID_PHOTO;
                } else if (ticket.getStatus() == Flickr.UploadTicketStatus.INCOMPLETE) {
                    task.handler.postDelayed(new TicketStatusRetryRunnable(this),
                            request.retryDelayMs);
                    return;
                } else {
                    return;
                }
            }
        } else {
            NetworkInfo networkInfo = task.connectivityManager.getActiveNetworkInfo();
            boolean isOnline = networkInfo != null && networkInfo.isConnected();
            // For example, a 503 while connected retries, the same 503 while offline gives
            // CLIENT_ERROR, and -1 while offline gives NO_NETWORK.
            boolean transientFailure = isOnline
                    && (statusCode == -1
                    || (statusCode >= 500 && statusCode <= 599));

            if (transientFailure) {
                task.handler.postDelayed(new TicketNetworkRetryRunnable(this),
                        request.retryDelayMs);
                return;
            } else {
                if (!isOnline && statusCode == -1) {
                    listener = task.listener;
                    result = UploadResult.NO_NETWORK;
                } else {
                    new StringBuilder("Error querying ticket for :").append(task.ticketId);
                    listener = task.listener;
                    result = UploadResult.CLIENT_ERROR;
                }
            }
        }
        listener.onTicketResult(result, resultPhotoId);
    }
}
