/*
 * Turns the edit screen's string id and media type into the active account, numeric id and type
 * value that the inherited delete dialog works with.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.api.MediaType;

/**
 * The delete confirmation for a photo or video known by its server id and media type, as the
 * edit screen has them; deleting works as in {@link DeleteDialog}.
 */
public class DeletePhotoDialog extends DeleteDialog {

    public DeletePhotoDialog(Context context) {
        super(context);
    }

    public void setPhotoIds(String photoId, MediaType mediaType) {
        long id;
        try {
            // A null or non-numeric id, such as "abc", throws NumberFormatException and is passed
            // on as -1.
            id = Long.parseLong(photoId);
        } catch (NumberFormatException e) {
            id = -1;
        }
        // A null media type is deleted as a photo.
        setPhotoInfo(FlickrApplication.getInstance().getActiveAccountId(), id,
                (mediaType != null ? mediaType : MediaType.PHOTO).getValue());
    }
}
