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
            
            // The not-public dialog is shown, but the add still runs straight after it.
            if (EditPhotosFragment.hasNonPublicSelection(fragment)) {
                EditPhotosFragment.showPrivateItemWarning(fragment);
            }
            EditPhotosFragment.addSelectedToGroup(fragment);
        }
        
        // always exit
        fragment.getActivity().finish();
    }
}
