/*
 * Schedules fetching a named file's post body, right away while uploads are enabled and otherwise
 * after a delay.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.NameEvent;

final class DelayedUploadTask implements Runnable
{
    private YqlUploader uploader;
    private NameEvent item;

    DelayedUploadTask(YqlUploader u, NameEvent ne)
    {
        uploader = u;
        item = ne;
    }
    @Override
    public final void run()
    {
        if (uploader.uploadEnabled)
        {
            uploader.schedule(new PostBodyFetcher(uploader, item.name, uploader), 0L);
        }
        else
        {
            // YqlPostTask clears uploadEnabled after a non-200 reply or a thrown request, so the
            // next fetch backs off 5000 ms.
            uploader.schedule(new PostBodyFetcher(uploader, item.name, uploader), 5000L);
        }
    }
}
