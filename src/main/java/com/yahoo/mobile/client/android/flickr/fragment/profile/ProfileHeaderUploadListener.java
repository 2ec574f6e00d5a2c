/*
 * Receives upload progress and mirrors it on the profile header fragment by writing that
 * fragment's autoSyncBlocked flag and its sync animation. A detached fragment gets auto-sync
 * paused instead. A batch that has not started or has finished unblocks sync and reports onLoaded
 * to the parent callback.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import com.yahoo.mobile.client.android.flickr.upload.ProgressCallback;

final class ProfileHeaderUploadListener implements ProgressCallback {

    private ProfileHeaderFragment fragment;

    ProfileHeaderUploadListener(ProfileHeaderFragment callback) {
        this.fragment = callback;
    }

    @Override
    public final void onProgress(double progress, int totalPhotosUploaded, int totalPhotosToUpload,
                                 int totalVideosUploaded, int totalVideosToUpload, boolean currentlyUploading, boolean waiting, boolean paused, boolean currentItemFinished, long remainingMillis) {
        if (fragment.getActivity() == null) {
            fragment.pauseAutoSync();
            return;
        }

        // nothing uploaded yet, or everything uploaded
        if (totalPhotosUploaded + totalVideosUploaded == 0 || totalPhotosUploaded + totalVideosUploaded == totalPhotosToUpload + totalVideosToUpload) {
            fragment.autoSyncBlocked = false;

            fragment.updateAutoSyncAnimation(false);

            if (fragment.parentCallback != null) {
                fragment.parentCallback.onLoaded();
            }
            return;
        }
        fragment.refreshAutoSyncState(false);
        // Sync counts as blocked unless isSyncAllowed accepts the paused and current-item flags,
        // and the animation runs only while it is unblocked.
        fragment.autoSyncBlocked = !ProfileHeaderFragment.isSyncAllowed(fragment, paused, currentItemFinished);
        if (fragment.autoSyncBlocked) {
            fragment.updateAutoSyncAnimation(false);
        } else {
            fragment.updateAutoSyncAnimation(true);
        }
    }
}
