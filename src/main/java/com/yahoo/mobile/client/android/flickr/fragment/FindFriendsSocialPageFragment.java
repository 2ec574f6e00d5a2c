/*
 * Shared logic for find-friends pages tied to an external service. Subclasses supply the service
 * type id through showList. On the first header update this class either reloads the feed or first
 * asks the connected-services cache for the user's services. checkConnected scans those services
 * for the id, onActivityResult handles the outcome of a connection screen, and
 * requestServiceConnection starts one by fetching the service URL.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

public abstract class FindFriendsSocialPageFragment extends FindFriendsBasePageFragment {

    // #################################################################################
    // abstract methods
    // #################################################################################

    protected abstract int showList();

    /**
     * Read by checkConnected; while null, the page counts as not connected.
     */
    FlickrService[] services;
    String serviceId;
    boolean connected;

    // #################################################################################
    // overrides
    // #################################################################################

    @Override
    protected final void updateHeader() {
        if (isCurrentUser) {
            return;
        }

        // Shows the loading dots before either path below starts its work.
        setLoadingVisible(true);
        isCurrentUser = true;

        // connected may already be true from an earlier check or activity result, in which case no
        // service lookup is made.
        if (connected) {
            reload();
        } else {
            // load service state
            app.connectedServicesCache.getOrLoad(userId, true, new ServicesLoadCallback(this));
        }
    }

    protected final boolean checkConnected() {
        if (services != null) {
            for (FlickrService service : services) {
                // Stops at the first service whose type id equals showList(); if services is
                // non-null but none match, connected keeps the value it already had.
                if (service.getServiceTypeId() == showList()) {
                    connected = true;
                    break;
                }
            }
        } else {
            connected = false;
        }
        return connected;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the only one handled; every other code falls through to the
            // default and is ignored.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }

                    // A missing service_type_id extra reads as 0, which cannot equal the ids 128
                    // or 9 that the subclasses return.
                    final int serviceTypeId = data.getIntExtra("service_type_id", 0);
                    final String serviceId = data.getStringExtra("service_id");

                    // only care about the callback from my screen
                    if (serviceTypeId == showList() && serviceId != null) {
                        // reset service state
                        connected = data.getBooleanExtra("service_is_connected", false);
                        reload();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Clearing the flag lets the next updateHeader call run again, so the page
                    // retries after the user backs out.
                    isCurrentUser = false;
                }
                break;
            default:
                break;
        }
    }

    // starts connecting this page's service and shows the loading dots meanwhile
    static void requestServiceConnection(FindFriendsSocialPageFragment fragment) {
        // Passes this page's service type id and a fixed oob URL; the fragment is given to
        // ServiceSelectedCallback twice.
        fragment.app.serviceUrlCache.fetch(fragment.showList(), "oob:///", false,
                new ServiceSelectedCallback(fragment, fragment));
        fragment.setLoadingVisible(true);
    }
}
