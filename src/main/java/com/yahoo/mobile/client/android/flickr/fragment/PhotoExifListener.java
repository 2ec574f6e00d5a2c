/*
 * Receives the EXIF entries loaded for a photo, copies the recognised tags into a new
 * PhotoExifInfo and hands it to the owning PhotoInfoFragment's info adapter, doing nothing once
 * the fragment is gone.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.PhotoExifCallback;
import com.yahoo.mobile.client.android.flickr.data.PhotoExifInfo;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoExif;

final class PhotoExifListener implements PhotoExifCallback {
	/**
	 * Back reference to owner
	 */
	private PhotoInfoFragment owner;

	/**
	 * Constructor
	 * @param	owner
	 */
	PhotoExifListener(final PhotoInfoFragment owner) {
		this.owner = owner;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public final void onExifLoaded(final FlickrPhotoExif[] exifs, final int status) {
		// Checked first, so the adapter is never touched after the fragment has gone away.
		if (PhotoInfoFragment.isFragmentGone(owner)) {
			return;
		}

		final PhotoExifInfo exif = new PhotoExifInfo();
		// On a nonzero status the loop is skipped, but the empty PhotoExifInfo is still passed to
		// the adapter.
		if (status == 0) {
			for (final FlickrPhotoExif entry : exifs) {
				final String tag = entry.getTag();

				// Tag names must match exactly; "Camera" fills the make and "LensModel" the model,
				// and tags not listed are ignored.
				if ("Camera".equals(tag)) {
					exif.setMake(entry.getRaw());

				} else if ("LensModel".equals(tag)) {
					exif.setModel(entry.getRaw());

				} else if ("FocalLength".equals(tag)) {
					exif.setFocalLength(entry.getRaw());

				} else if ("ExposureCompensation".equals(tag)) {
					exif.setExposureCompensation(entry.getRaw());

				} else if ("FNumber".equals(tag)) {
					// FNumber is the only tag stored from the clean value; every other matched tag
					// stores the raw value.
					exif.setAperture(entry.getClean());

				} else if ("ExposureTime".equals(tag)) {
					exif.setShutterSpeed(entry.getRaw());

				} else if ("ISO".equals(tag)) {
					exif.setIso(entry.getRaw());

				} else if ("WhiteBalance".equals(tag)) {
					exif.setWhiteBalance(entry.getRaw());
				}
			}
		}

		owner.infoAdapter.setExifInfo(exif);
	}
}
