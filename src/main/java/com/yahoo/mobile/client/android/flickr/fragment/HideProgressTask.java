/*
 * Runnable that hides the EditPhotosFragment loading indicator. It does nothing if the fragment
 * has detached or has no app reference.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class HideProgressTask implements Runnable {
    
    private EditPhotosFragment fragment;
    
    HideProgressTask(EditPhotosFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        if (fragment.getActivity() == null || fragment.app == null) {
            return;
        }
        fragment.setLoadingVisible(false);
    }
}
