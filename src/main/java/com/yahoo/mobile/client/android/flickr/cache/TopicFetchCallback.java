/*
 * Second step after a successful topic change: once the user's person info has loaded, whatever
 * the outcome, it reloads the change's group and passes the group id on to ResultCleanupCallback.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class TopicFetchCallback implements ResultListener
{
    final TaskResultCallback parent;

    TopicFetchCallback(TaskResultCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onResult(Object list, int ignore)
    {
        final String s = parent.entry.upload.getGroupId();
        parent.owner.groupCache.getOrLoad(s, true, new ResultCleanupCallback(this, s));
    }
}
