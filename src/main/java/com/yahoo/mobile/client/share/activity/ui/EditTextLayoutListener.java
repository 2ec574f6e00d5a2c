package com.yahoo.mobile.client.share.activity.ui;

import android.view.View;

/**
 * Editing in an {@link EditTextLayout}.
 */
public interface EditTextLayoutListener {

    /** The field got the focus: editing starts. */
    void onEditStarted();

    /**
     * Editing ended.
     *
     * @param v     the layout
     * @param saved true when the user confirmed the text (done key), false when the edit was
     *              dropped (back key)
     */
    void onEditEnded(View v, boolean saved);
}
