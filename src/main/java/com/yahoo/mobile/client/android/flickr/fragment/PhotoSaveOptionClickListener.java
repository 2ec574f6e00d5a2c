/*
 * Handles a tap on a size row in the save dialog. The row's view tag supplies the photo's original
 * path, the item id selects an entry in the dialog's sizeOptions, and the save starts with that
 * entry's photo size. It then logs the chosen size and the dialog's default size to analytics,
 * both mapped from string resource ids.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.PhotoSize;

final class PhotoSaveOptionClickListener implements AdapterView.OnItemClickListener {
        /**
         * Back reference to owner
         */
        private PhotoSaveDialogFragment owner;

        /**
         * Constructor
         * @param   owner
         */
        PhotoSaveOptionClickListener(final PhotoSaveDialogFragment owner) {
            this.owner = owner;
        }


        @SuppressWarnings("unchecked")
        @Override
        public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Each row's view tag is expected to be a String; any other tag type throws
            // ClassCastException here.
            final String photoOriginalPath = (String) view.getTag();

            // Indexed by the adapter item id cast to int, not by position, so item ids have to
            // match indexes in sizeOptions.
            final Pair<com.yahoo.mobile.client.android.flickr.photosize.PhotoSize, Integer> infoInts = PhotoSaveDialogFragment.sizeOptions.get((int) id);
            final com.yahoo.mobile.client.android.flickr.photosize.PhotoSize defaultPhotoSize = infoInts.first;

            PhotoSaveDialogFragment.startSave(
                    owner,
                    defaultPhotoSize,
                    photoOriginalPath);

            // The pair's second value is the row's label resource id; for example the
            // medium-with-size label maps to MEDIUM.
            final PhotoSize selectedSizeForAnalytics = toAnalyticsSize(
                infoInts.second.intValue());
            final PhotoSize defaultSizeForAnalytics = toAnalyticsSize(
                owner.defaultLabelRes);
            AnalyticsTracker.logSavePhoto(selectedSizeForAnalytics, defaultSizeForAnalytics);
        }

        /**
         * Maps the five save-option label resources to analytics sizes; any other id returns null,
         * and that null is passed on to logSavePhoto as it is.
         */
        private static PhotoSize toAnalyticsSize(final int labelResource) {
            PhotoSize photoSize = null;
            switch (labelResource) {
              case R.string.photo_save_option_square_with_size:
                photoSize = PhotoSize.SQUARE;
                break;
              case R.string.photo_save_option_small_with_size:
                photoSize = PhotoSize.SMALL;
                break;
              case R.string.photo_save_option_medium_with_size:
                photoSize = PhotoSize.MEDIUM;
                break;
              case R.string.photo_save_option_large_with_size:
                photoSize = PhotoSize.LARGE;
                break;
              case R.string.photo_save_option_original_with_size:
                photoSize = PhotoSize.ORIGINAL;
                break;
              default:
                break;
            }
            return photoSize;
        }
    };
