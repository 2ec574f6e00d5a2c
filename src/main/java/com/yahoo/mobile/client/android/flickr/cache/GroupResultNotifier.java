/*
 * Runnable that GroupLookupCallback posts on the cache's handler, one per waiting listener, to
 * deliver the looked-up group id and result code.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class GroupResultNotifier implements Runnable
{
    private GroupResultListener listener;
    private String groupId;
    private int resultCode;

    GroupResultNotifier(GroupLookupCallback callback, GroupResultListener listener, String groupId, int resultCode)
    {
        this.listener = listener;
        this.groupId = groupId;
        this.resultCode = resultCode;
    }

    @Override
    public final void run()
    {
        listener.onResult(groupId, resultCode);
    }
}
