/*
 * Stores a photo's loaded tags in EditTagsFragment, with machine tags filtered out, and refreshes
 * the tag list.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.TagsCallback;
import com.yahoo.mobile.client.android.flickr.ui.cover.TagUtils;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

final class TagsLoadedCallback implements TagsCallback {

    private EditTagsFragment fragment;
    
    TagsLoadedCallback(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onTagsResult(FlickrTag[] tags, int responseCode) {
        // Any error, null array or detached fragment leaves the current tags unchanged. The
        // adapter is notified only when it exists, so tags are stored even before the list is set
        // up.
        if (responseCode == 0 
                && tags != null && fragment.getActivity() != null) {
            
            fragment.tags = TagUtils.filterMachineTags(tags);
            if (fragment.tagAdapter != null) {
                fragment.tagAdapter.notifyDataSetChanged();
            }
        }
    }
}
