/*
 * A dialog that closes when the user touches outside it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Dialog;
import android.content.Context;

/** The options dialog of the photo screens; a tap outside closes it. */
class PhotoDialog extends Dialog {

    PhotoDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }
}
