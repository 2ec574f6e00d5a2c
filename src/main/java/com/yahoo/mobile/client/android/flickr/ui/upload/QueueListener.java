/*
 * Callback told after newly loaded upload queues are stored on the queue screen.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * Listener slot of the upload queue screen, told when the shown queues change.
 */
interface QueueListener {
    void onQueuesChanged();
}
