package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import com.yahoo.mobile.client.android.flickr.data.ShareListItem;

/**
 * Interface that allows the user to handle the logic after selecting an item from the overlay.
 */
public interface ShareOverlayListener {

    /**
     * What to do when a {@link ShareListItem} is selected.
     *
     * @param listItem The selected list item.
     * @param shareType If not {@link ShareType#NONE}, the share type should be passed along.
     */
    public void onItemSelected(ShareListItem listItem, ShareType shareType);

}
