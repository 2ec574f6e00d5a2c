/*
 * A DialogCallback for the app-rating dialog's items, holding the AppRateDialogFragment it was
 * created with.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import com.yahoo.widget.dialogs.DialogCallback;

/**
 * The items listener of the app-rating dialog.
 */
final class AppRateItemsListener implements DialogCallback {

    private final AppRateDialogFragment fragment;

    AppRateItemsListener(AppRateDialogFragment fragment) {
        this.fragment = fragment;
    }
}
