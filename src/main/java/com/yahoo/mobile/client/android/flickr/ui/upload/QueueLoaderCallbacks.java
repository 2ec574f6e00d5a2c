/*
 * Connects QueueLoader to UploadQueueFragment. A finished load is stored in the fragment's
 * operations, the view is refreshed when the fragment has an adapter and an activity, and any
 * queueListener is told. A reset clears the stored list.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure.UploadOperationQueue;

import java.util.List;

/**
 * Loads the upload queues for the queue screen and shows them once read.
 */
final class QueueLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<UploadOperationQueue>> {
    private final UploadQueueFragment fragment;

    QueueLoaderCallbacks(UploadQueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<List<UploadOperationQueue>> onCreateLoader(int id, Bundle args) {
        return new QueueLoader(fragment.getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<UploadOperationQueue>> loader, List<UploadOperationQueue> data) {
        fragment.operations = data;
        // Without an adapter or an attached activity, the data is stored but the view is not
        // refreshed; the listener is still told.
        if (fragment.queueAdapter != null && fragment.getActivity() != null) {
            fragment.refreshView();
        }
        if (fragment.queueListener != null) {
            fragment.queueListener.onQueuesChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<UploadOperationQueue>> loader) {
        fragment.operations = null;
    }
}
