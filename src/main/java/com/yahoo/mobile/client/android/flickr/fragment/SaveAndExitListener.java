package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

/**
 * Done handler that posts the selection to a group when there is one and something is selected,
 * then finishes.
 */
final class SaveAndExitListener implements DoneListener {

    private EditPhotosFragment fragment;
    
    SaveAndExitListener(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        
        if (fragment.groupId != null && fragment.photoAdapter != null 
                && fragment.photoAdapter.getSelectedCount() > 0) {
            
            // A not-public selection is added only once the warning is confirmed.
            if (EditPhotosFragment.hasNonPublicSelection(fragment)) {
                EditPhotosFragment.showPrivateItemWarning(fragment);
                return;
            }
            EditPhotosFragment.addSelectedToGroup(fragment);
        }
        
        // exit, unless the warning above waits for an answer
        fragment.getActivity().finish();
    }
}
