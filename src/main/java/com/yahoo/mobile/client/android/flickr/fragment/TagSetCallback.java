/*
 * Fills the EditTagsFragment suggestion adapter with a loaded set of tag strings.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.TagResultListener;

import java.util.HashSet;

final class TagSetCallback implements TagResultListener {

    private EditTagsFragment fragment;
    
    TagSetCallback(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
        
    @Override
    public final void onTagsLoaded(HashSet<String> response, int err) {
        // On an error, a null set, a detached fragment or a missing adapter, the existing
        // suggestions are kept. Otherwise they are replaced entirely, not merged.
        if (err == 0 
                && response != null && fragment.getActivity() != null 
                && fragment.suggestionAdapter != null) {
            
            fragment.suggestionAdapter.clear();
            fragment.suggestionAdapter.addAll(response);
            fragment.suggestionAdapter.notifyDataSetChanged();
        }
    }
}
