/*
 * AsyncTask for ApplicationCore whose doInBackground only writes one verbose log line tagged with
 * ApplicationCore's simple class name and returns null.
 */
package com.yahoo.mobile.client.share.apps;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.logging.DebugLog;

/**
 * Background init task for {@link ApplicationCore}.
 */
final class CoreInitTask extends AsyncTask<Object, Object, Object> {


    /** @inheritDoc */
    @Override
    protected final Object doInBackground(Object... pParams) {
        DebugLog.verbose(ApplicationCore.class.getSimpleName(), "Init AsyncTask");
        return null;
    }
}
