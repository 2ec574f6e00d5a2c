/*
 * Holds one upload queue row's thumbnail, title and status views together with the upload
 * operation that row shows.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one photo row of the upload queue, and the operation the row shows.
 */
final class QueueItemHolder {
    ImageView thumbnail;
    TextView title;
    TextView status;
    MultipleUploadDataStructure.UploadOperation operation;
}
