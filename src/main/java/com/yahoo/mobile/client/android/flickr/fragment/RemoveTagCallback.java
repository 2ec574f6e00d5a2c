/*
 * Handles the result of removing a tag in EditTagsFragment. On error code 0 or 1 it rebuilds the
 * tag list without the removed id, refreshes the list, clears the input and evicts the photo's
 * cached tags. The loading dots, when present, are stopped in every case.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.ui.cover.TagUtils;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

final class RemoveTagCallback implements GroupResultListener {

    private EditTagsFragment fragment;
    
    RemoveTagCallback(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onResult(String removedId, int error) {
        if (error == 0 || error == 1) {
            if (fragment.tags != null && fragment.tags.length > 0 
                    && fragment.getActivity() != null) {

                // The new array is one shorter than the current list, so 4 tags become 3 slots.
                // These are filled in order with tags whose id differs from removedId.
                final FlickrTag[] newTags = new FlickrTag[fragment.tags.length - 1];
                int i = 0;
                for (FlickrTag tag : fragment.tags) {
                    if (!tag.getId().equals(removedId) && i < newTags.length) {
                        newTags[i++] = tag;
                    }
                }
                
                fragment.tags = TagUtils.filterMachineTags(newTags);
                fragment.tagAdapter.notifyDataSetChanged();
                fragment.tagInput.setText("");
                fragment.app.photoTagListCache.evictTags(fragment.photoId);
            }
        }
        
        if (fragment.loadingDots != null) {
            fragment.loadingDots.stop(true);
        }
    }
}
