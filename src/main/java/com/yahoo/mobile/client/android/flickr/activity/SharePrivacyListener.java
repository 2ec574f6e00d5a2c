/*
 * Reacts to a choice in the share overlay. It records the chosen item, narrows album options for
 * public-only sharing and marks the share public or private. It then dismisses the overlay if the
 * share can proceed, or refreshes it otherwise.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.data.ShareListItem;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ShareOverlayListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ShareType;

final class SharePrivacyListener implements ShareOverlayListener {
    private ShareActivity activity;

    SharePrivacyListener(ShareActivity shareActivity) {
        activity = shareActivity;
    }

    @Override
    public final void onItemSelected(ShareListItem shareItem,
            com.yahoo.mobile.client.android.flickr.fragment.overlay.ShareType shareVariant) {
        activity.selectedItem = shareItem;

        // A public-only album share turns off copy, guest and download sharing and marks the share
        // owner-only. This method never turns those flags back on.
        if (activity.shareType == ShareType.ALBUM &&
                shareVariant == com.yahoo.mobile.client.android.flickr.fragment.overlay.ShareType.PUBLIC_ONLY) {
            ShareActivity.setCanShareCopy(activity, false);
            ShareActivity.setCanShareGuest(activity, false);
            ShareActivity.setCanDownload(activity, false);
            ShareActivity.setOwnerOnly(activity, true);
        }

        boolean shouldLaunch;
        // Item type -1 takes the public path, which attempts the pending share. Any other type is
        // private and only checks readiness.
        if (activity.selectedItem.type == -1) {
            ShareActivity.setPublicShare(activity, true);
            shouldLaunch = activity.performPendingShare();
        } else {
            ShareActivity.setPrivateShare(activity, true);

            // Type 1 also clears the family pass requirement.
            if (activity.selectedItem.type == 1) {
                ShareActivity.setFamilyPassRequired(activity, false);
            }
            shouldLaunch = ShareActivity.isShareReady(activity);
        }

        // If ready, the overlay is dismissed. Otherwise it is refreshed so it shows the
        // updated flags.
        if (shouldLaunch) {
            UiUtils.dismissOverlay(activity.getSupportFragmentManager(),
                    activity.shareOverlay);
        } else {
            activity.shareOverlay.refresh();
        }
    }
}
