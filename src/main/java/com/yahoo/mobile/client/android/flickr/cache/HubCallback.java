package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Forwards events to the owner's active user when there is one, and adds network listeners to the
 * owner's list.
 */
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
        if (this.owner.activeUser != null)
        {
            this.owner.activeUser.onEvent(state);
        }
    }

    @Override
    public final void onRefresh()
    {
        if (this.owner.activeUser != null)
        {
            this.owner.activeUser.onRefresh();
        }
    }

    @Override
    public final void addNetworkListener(final NetworkListener listener)
    {
        this.owner.listeners.add(listener);
    }
}
