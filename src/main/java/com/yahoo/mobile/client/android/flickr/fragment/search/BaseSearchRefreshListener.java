/*
 * Relays pull-to-refresh events from a search list to the owning fragment's host callback, when
 * one is set, so the host can follow the pull gesture. The pull start is the only event with work
 * of its own: it asks the owning fragment to refresh its data before the host hears of the pull.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

final class BaseSearchRefreshListener implements PullToRefreshCallback
{
    private BaseSearchFragment owner;

    BaseSearchRefreshListener(BaseSearchFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPullStart(PullToRefreshContainer container)
    {
        // Runs before the host is told, and even when no host is set, so every pull start reloads
        // the results.
        owner.refreshData();

        if (owner.host != null)
        {
            owner.host.onPullStart(container);
        }
    }

    @Override
    public final void onPullRelease(PullToRefreshContainer container)
    {
        if (owner.host != null)
        {
            owner.host.onPullRelease(container);
        }
    }

    @Override
    public final void onRefreshComplete(PullToRefreshContainer container)
    {
        if (owner.host != null)
        {
            owner.host.onRefreshComplete(container);
        }
    }

    @Override
    public final void onPullProgress(PullToRefreshContainer container, float percent)
    {
        if (owner.host != null)
        {
            owner.host.onPullProgress(container, percent);
        }
    }
}
