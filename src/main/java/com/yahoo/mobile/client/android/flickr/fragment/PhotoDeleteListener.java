package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ProgressListener;

/**
 * Listens for the result of deleting the photo or video.
 */
final class PhotoDeleteListener implements ProgressListener {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new instance with the given {@link PhotoInfoFragment}.
     *
     * @param fragment Fragment.
     */
    PhotoDeleteListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(int status) {
        // Status 0 closes the screen, since there is nothing left to show. Any other status shows
        // a short failure toast worded for either a video or a photo.
        if (status == 0) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        } else if (fragment.getActivity() != null){
            final int errorStringId = fragment.isVideo ? R.string.delete_video_failed :
                    R.string.delete_photo_failed;
            UiUtils.showToast(fragment.getActivity(), errorStringId, Toast.LENGTH_SHORT);
        }
    }

}
