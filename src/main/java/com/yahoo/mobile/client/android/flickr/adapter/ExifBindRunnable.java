/*
 * Runnable that writes a photo's EXIF strings into the eight text lines of an ExifHolder and picks
 * a camera icon. It captures the holder and the info at construction, and the views are touched
 * only inside run.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.PhotoExifInfo;

final class ExifBindRunnable implements Runnable {

    private ExifHolder holder;
    private PhotoExifInfo info;

    /**
     * The binder argument is not kept; run uses only the holder and the info.
     */
    ExifBindRunnable(PhotoInfoBinder adapter, ExifHolder holder, PhotoExifInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void run() {

        final String make = info.getMake();
        final String model = info.getModel();
        final String aperture = info.getAperture();
        final String shutter = info.getShutterSpeed();
        final String iso = info.getIso();
        final String focal = info.getFocalLength();
        final String exposure = info.getExposureCompensation();
        final String flash = info.getWhiteBalance();

        holder.exifLine1.setText(make);
        holder.exifLine2.setText(model);
        holder.exifLine3.setText(aperture);
        holder.exifLine4.setText(shutter);
        holder.exifLine5.setText(iso);
        holder.exifLine6.setText(focal);
        holder.exifLine7.setText(exposure);
        holder.exifLine8.setText(flash);

        // The icon choice is a substring test on the lowercased make, so a make containing
        // "iphone" in any letter case gets the first icon, and every other make gets the second.
        if (info.getMake().toLowerCase().contains("iphone")) {
            holder.cameraIcon.setImageResource(R.drawable.icn_camera_iphone5s);
        } else {
            holder.cameraIcon.setImageResource(R.drawable.icn_camera_nikon_d100);
        }
    }
}
