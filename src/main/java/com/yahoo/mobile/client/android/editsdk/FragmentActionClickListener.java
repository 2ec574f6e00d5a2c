/*
 * Click handler that tells the fragment's crop window view to notify a crop change on each click,
 * whatever view was clicked.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class FragmentActionClickListener implements View.OnClickListener {

    FragmentActionClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        this.fragment.cropWindowView.notifyCropChanged();
    }

    private ImageEditorFragment fragment;

}
