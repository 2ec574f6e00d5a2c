/*
 * Network listener that GroupInviteManager registers when it is built; its onNetworkChanged leaves
 * all invite state unchanged.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class GroupInviteNetworkListener implements NetworkListener
{
    GroupInviteNetworkListener(GroupInviteManager manager)
    {
    }

    @Override
    public final void onNetworkChanged(NetworkInfo network)
    {
    }
}
