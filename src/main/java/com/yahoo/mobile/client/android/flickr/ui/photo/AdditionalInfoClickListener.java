/*
 * On a click, it packs the view's common, detail and EXIF data as Serializable extras and starts
 * PhotoAdditionalInfoActivity from the view's context.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.view.View;

/** Opens the photo's privacy, license and EXIF page. */
class AdditionalInfoClickListener implements View.OnClickListener {
    private final PhotoInfoView view;

    AdditionalInfoClickListener(PhotoInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Only photoData itself is checked here, not its three parts.
        if (view.photoData == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), PhotoAdditionalInfoActivity.class);
        intent.putExtra("photo_common_data", (java.io.Serializable) view.photoData.commonData);
        intent.putExtra("photo_detail_data", (java.io.Serializable) view.photoData.detailData);
        intent.putExtra("photo_exif_data", (java.io.Serializable) view.photoData.exifData);
        view.getContext().startActivity(intent);
    }
}
