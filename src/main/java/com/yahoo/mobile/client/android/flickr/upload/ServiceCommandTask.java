/*
 * Runs the service's initFactory with the intent action. Any Throwable from it is caught and
 * dropped here, and its boolean result is not used, so a failure never reaches the thread that
 * runs this task.
 */
package com.yahoo.mobile.client.android.flickr.upload;

final class ServiceCommandTask implements Runnable {
    private UploaderService service;
    private String intentAction;

    ServiceCommandTask(UploaderService service, String intentAction) {
        this.service = service;
        this.intentAction = intentAction;
    }

    @Override
    public final void run() {
        try {
            service.initFactory(intentAction);
        } catch (Throwable throwable) {
        }
    }
}
