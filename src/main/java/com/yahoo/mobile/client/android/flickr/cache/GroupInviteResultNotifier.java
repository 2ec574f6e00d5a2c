/*
 * Runnable posted once per waiting listener that reports a group invite's result code through
 * onFlagProgress on the handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class GroupInviteResultNotifier implements Runnable
{
    private FlagListener listener;
    private int resultCode;

    GroupInviteResultNotifier(GroupInviteResultCallback callback, FlagListener listener, int resultCode)
    {
        this.listener = listener;
        this.resultCode = resultCode;
    }

    @Override
    public final void run()
    {
        listener.onFlagProgress(resultCode);
    }
}
