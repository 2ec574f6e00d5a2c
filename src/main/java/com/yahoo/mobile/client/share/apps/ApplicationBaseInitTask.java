/*
 * Background AsyncTask for ApplicationBase whose doInBackground writes one verbose log line,
 * tagged with ApplicationBase's simple class name, and returns null, so later callbacks get no
 * result.
 */
package com.yahoo.mobile.client.share.apps;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.logging.DebugLog;

/**
 * Background init task for {@link ApplicationBase}.
 */
final class ApplicationBaseInitTask extends AsyncTask<Object, Object, Object> {

    ApplicationBaseInitTask(final ApplicationBase pAppBase) {

    }

    /** @inheritDoc */
    @Override
    protected final Object doInBackground(Object... pParams) {
        DebugLog.verbose(ApplicationBase.class.getSimpleName(), "Init AsyncTask");
        return null;
    }
}
