/*
 * Lets loaders reach the hub through the NetworkMonitor interface. Events and refreshes go to the
 * session listener when one is set and are dropped otherwise. Network listeners join the hub's
 * list, which connectivity changes are fanned out to.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class HubCallback implements NetworkMonitor
{
    // Runtime
    private FlickrDataHub owner;

    HubCallback(FlickrDataHub owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onEvent(final NetworkState state)
    {
        if (this.owner.sessionListener != null)
        {
            this.owner.sessionListener.onEvent(state);
        }
    }

    @Override
    public final void onRefresh()
    {
        if (this.owner.sessionListener != null)
        {
            this.owner.sessionListener.onRefresh();
        }
    }

    @Override
    public final void addListener(final NetworkListener listener)
    {
        this.owner.listeners.add(listener);
    }
}
