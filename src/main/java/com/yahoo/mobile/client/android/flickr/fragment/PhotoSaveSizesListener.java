/*
 * Handles the lookup of a photo's available sizes for the save dialog. With a zero result code, a
 * photo and a positive size count, it stores both on the dialog and builds the size options; on a
 * nonzero code, a null photo or a count of zero or less it sends the can-not-get-available-size
 * message to the dialog's status listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

final class PhotoSaveSizesListener implements ResultListener {
        /**
         * Back reference to owner
         */
        private PhotoSaveDialogFragment owner;

        /**
         * Constructor
         * @param   owner
         */
        PhotoSaveSizesListener(final PhotoSaveDialogFragment owner) {
            this.owner = owner;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onResult(final Object userData, final int resultCode) {
            final FlickrPhoto info = (FlickrPhoto) userData;
            if (resultCode == 0) {
                if (info == null) {
                    owner.listener.onResult(owner.context.getString(R.string.photo_save_can_not_get_available_size));
                    return;
                }

                // Stored before the count is checked, so a zero count still leaves the photo and
                // count set on the dialog.
                owner.availableSizes = info.getAvailableSizes();
                owner.photo = info;
                if (owner.availableSizes <= 0) {
                    owner.listener.onResult(owner.context.getString(R.string.photo_save_can_not_get_available_size));
                } else {
                    // If the fragment has no activity, the options are not built and no message is
                    // sent.
                    if (owner.getActivity() != null) {
                        PhotoSaveDialogFragment.buildSizeOptions(owner, owner.availableSizes, owner.getActivity());
                    }
                }
            } else {
                owner.listener.onResult(owner.context.getString(R.string.photo_save_can_not_get_available_size));
            }
        }
    }
