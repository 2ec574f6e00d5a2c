/*
 * Asks the uploader's file repository for the named file, routing the JSON through a
 * PostBodyCallback that starts the post.
 */
package com.yahoo.analytics.internal;

final class PostBodyFetcher implements Runnable
{
    final YqlUploader uploader;
    final String fileName;
    /**
     * The owner submits the post task and serves as the event source; DelayedUploadTask passes the
     * same uploader in both fields.
     */
    final YqlUploader owner;

    PostBodyFetcher(YqlUploader uploader, String name, YqlUploader owner)
    {
        this.uploader = uploader;
        this.fileName = name;
        this.owner= owner;
    }
    @Override public final void run()
    {
        uploader.fileRepo.requestFile(fileName, new PostBodyCallback(this));
    }

}
