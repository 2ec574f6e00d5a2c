/*
 * Runnable that passes one cookie name and value to the session's yqlUploader, doing nothing when
 * that uploader has not been created yet.
 */
package com.yahoo.analytics.internal;

final class ForwardTask implements Runnable {

    private AnalyticsSession session;
    private String name;
    private String value;

    ForwardTask(AnalyticsSession session, String name, String value) {
        this.session = session;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        if (session.yqlUploader != null) {
            session.yqlUploader.setCookie(name, value);
        }
    }
}
