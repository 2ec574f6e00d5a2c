/*
 * Relays pull-to-refresh events from the explore feed to the owning fragment's host when one is
 * present. On a pull start the explore data source is closed first. A null host means the events
 * stop here with no other effect.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;

final class ExploreRefreshListener implements PullToRefreshCallback
{
    private ExploreFragment owner;

    ExploreRefreshListener(ExploreFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onPullStart(PullToRefreshContainer container)
    {
        // Runs whether or not a host is set, and before the host call. The data source is
        // dereferenced without a check, so it must exist by the time a pull starts.
        owner.dataSource.close();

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
