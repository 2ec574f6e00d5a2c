/*
 * Handles the result of adding tags to a photo for EditTagsFragment. On success it appends the
 * returned tags to the fragment's list, refreshes the list and caches, and scrolls to the end. On
 * failure it shows a toast. Once the fragment is attached, the loading dots are stopped whatever
 * the outcome.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.Gravity;
import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.TagsCallback;
import com.yahoo.mobile.client.android.flickr.ui.cover.TagUtils;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

final class AddTagsCallback implements TagsCallback {

    private EditTagsFragment fragment;
    
    AddTagsCallback(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onTagsResult(FlickrTag[] tags, int responseCode) {
        
        // A detached fragment has no activity for toasts or views, so the result is dropped and
        // the loading dots are left as they are.
        if (fragment.getActivity() == null) {
            return;
        }
        
        if (responseCode == 0) {
            if (tags != null && tags.length > 0) {

                // Existing tags come first and new ones after. For example, 3 current and 2 new
                // tags give a 5-slot array with the new tags at indexes 3 and 4.
                final int curLen = fragment.tags == null ? 0 : fragment.tags.length;
                final int newLen = tags.length;
                final FlickrTag[] newTags = new FlickrTag[curLen + newLen];
                if (fragment.tags != null) {
                    System.arraycopy(fragment.tags, 0, newTags, 0, curLen);
                }
                System.arraycopy(tags, 0, newTags, curLen, newLen);
                
                fragment.tags = TagUtils.filterMachineTags(newTags);
                fragment.tagAdapter.notifyDataSetChanged();
                // The cached tag list for this photo is evicted and the user's tags are requested
                // again, so both reflect the addition.
                fragment.app.photoTagListCache.evictTags(fragment.photoId);
                fragment.app.tagLookup.requestTags(fragment.currentUserId, false, fragment.tagsCallback);
                fragment.tagList.setSelection(fragment.tags.length - 1);
                
            } else {
                UiUtils.showToast(fragment.getActivity(), 
                        R.string.edit_photo_tags_failed,
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (responseCode == 2) {
            UiUtils.showToast(fragment.getActivity(), 
                    R.string.edit_photo_tags_max_reached, 
                    Toast.LENGTH_LONG, Gravity.CENTER);
            
            new StringBuilder("error=").append(responseCode);
        } else {
            UiUtils.showToast(fragment.getActivity(), 
                    R.string.edit_photo_tags_failed,
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        
        if (fragment.loadingDots != null) {
            fragment.loadingDots.stop(true);
        }
    }
}
