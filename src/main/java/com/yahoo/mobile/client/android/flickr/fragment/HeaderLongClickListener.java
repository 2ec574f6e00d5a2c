/*
 * Explains the upload header's back button on a long press by showing its content description as a
 * short toast.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Long press on the upload header's back button: shows what the button does.
 */
final class HeaderLongClickListener implements View.OnLongClickListener {

    /**
     * Used only to check for an attached activity and to provide the toast context.
     */
    private MediaUploadFragment fragment;

    HeaderLongClickListener(MediaUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A button without a description has nothing to show, so the press is not consumed.
        if (fragment.getActivity() == null || TextUtils.isEmpty(view.getContentDescription())) {
            return false;
        }
        // Returning true consumes the long press, so no normal click follows it.
        Toast.makeText(fragment.getActivity(), view.getContentDescription(), Toast.LENGTH_SHORT).show();
        return true;
    }
}
