/*
 * Runs after selected photos were removed from an album or deleted. It re-enables the fragment's
 * actions, hides the loading indicator, and evicts or invalidates the caches that may hold those
 * photos. It then clears the selection, closes the photo source and shows a success toast.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.Arrays;

final class RemovePhotosTask implements Runnable {
    
    private EditPhotosFragment fragment;
    /**
     * Comma-separated photo ids. For example, "a,b,c" yields three ids.
     */
    private String photoIds;
    private boolean fromAlbum;
    
    RemovePhotosTask(EditPhotosFragment fragment, String photoIds, boolean fromAlbum) {
        this.fragment = fragment;
        this.photoIds = photoIds;
        this.fromAlbum = fromAlbum;
    }

    @Override
    public final void run() {
        // Skips all work if the fragment has detached or has no app reference.
        if (fragment.getActivity() == null || fragment.app == null) {
            return;
        }
        
        EditPhotosFragment.callEnableActions(fragment, true);
        fragment.setLoadingVisible(false);
        
        String[] ids = photoIds.split(",");
        
        for (String id : ids) {
            fragment.app.photoInfoCache.evictPhoto(id);
        }
        fragment.app.personInfoCache.invalidate(fragment.userId);
        fragment.app.cameraRollCache.evictAll();
        
        // Removing from an album drops only the album's photo set, the user's album list and the
        // photos' set contexts. Deleting clears the user's photos, the photo cache and the album
        // list, and also the photo set when viewing an album.
        if (fromAlbum) {
            fragment.app.photoSetCache.remove(fragment.albumId);
            fragment.app.albumCache.invalidate(fragment.userId);
            fragment.app.photoContextSetCache.invalidateAll(Arrays.asList(ids));
            
        } else {
            fragment.app.userPhotoCache.invalidate(fragment.userId);
            fragment.app.photoCache.evictAll();
            fragment.app.albumCache.invalidate(fragment.userId);
            if (fragment.isAlbum) {
                fragment.app.photoSetCache.remove(fragment.albumId);
            }
        }
       
        fragment.photoAdapter.clearSelection();
        fragment.photoSource.close();
        fragment.updateActionState();
        
        final String message;
        if (fromAlbum) {
            message = fragment.getResources().getString(
                    R.string.photo_selection_remove_from_album_success);
            
        } else {
            // With three ids, the multiple-photo message is formatted with the count 3.
            if (ids.length == 1) {
                message = fragment.getResources().getString(R.string.photo_selection_delete_one_success);
            } else {
                message = fragment.getResources().getString(
                        R.string.photo_selection_delete_multiple_success, ids.length);
            }
        }

        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
