/*
 * Receives a file's parsed JSON from the repository and submits a YqlPostTask for it on the owning
 * uploader.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.JsonCallback;

import org.json.JSONObject;

final class PostBodyCallback implements JsonCallback
{
    final PostBodyFetcher parent;

    PostBodyCallback(PostBodyFetcher p)
    {
        parent = p;
    }

    @Override
    public final void onJson(JSONObject item)
    {
        parent.owner.submit(new YqlPostTask(this, item));
    }
}
