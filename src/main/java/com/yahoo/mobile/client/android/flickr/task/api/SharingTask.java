package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * Contains shared functions for each sharing service task.
 */
public class SharingTask {
    /**
     * Adds the shared sharing parameters. Title, message and tags are sent only when present, and
     * empty tags are dropped. The service type id is always sent.
     */
    static void addShareParams(RequestParams params, String titleParam, String msgParam, String blogPswParam,
            SharingTask$ShareServiceAccount account, String tags) {

        if (titleParam != null)
            params.addParam("title", titleParam);
        if (msgParam != null)
            params.addParam("message", msgParam);
        if (null != tags && 0 < tags.length())
            params.addParam("tags", tags);
        params.addIntParam("service_type_id", account.typeId);
        if (account.serviceId != null) {
            params.addParam("service_id", account.serviceId);
        }
        if (account.needsPassword) {
            // The blog password is sent whenever the account needs one, even if it is null.
            params.addParam("blog_password", blogPswParam);
        }
    }
}
