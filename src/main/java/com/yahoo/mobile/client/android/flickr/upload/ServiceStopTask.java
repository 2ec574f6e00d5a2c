/*
 * Initialises the service's factory for the intent action and stops the service when that fails or
 * nothing resumes from preferences. Short-circuit evaluation runs resumeFromPreferences only after
 * a successful initFactory. Any Throwable is swallowed, and in that case the service is not
 * stopped.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ServiceStopTask implements Runnable {
    private UploaderService service;
    private String intentAction;

    ServiceStopTask(UploaderService service, String intentAction) {
        this.service = service;
        this.intentAction = intentAction;
    }

    @Override
    public final void run() {
        try {
            if (!service.initFactory(intentAction) || !service.resumeFromPreferences()) {
                service.stopSelf();
            }
        } catch (Throwable error) {
        }
    }
}
