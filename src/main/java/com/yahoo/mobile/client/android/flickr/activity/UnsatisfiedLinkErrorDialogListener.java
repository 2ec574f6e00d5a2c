/*
 * On confirm, opens this app's package page in the store it was installed from; cancel does
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Intent;
import android.net.Uri;

import com.yahoo.android.installer.AppStore;
import com.yahoo.android.installer.InstallerDetector;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Dialog listener: open Android market
 */
final class UnsatisfiedLinkErrorDialogListener implements DialogCallback {

    private UnsatisfiedLinkErrorDialogFragment dialogFragment;

    UnsatisfiedLinkErrorDialogListener(UnsatisfiedLinkErrorDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public final void onConfirm(String arg) {
        final String packageName = dialogFragment.getActivity().getApplicationInfo().packageName;
        // The detected store code is converted to an AppStore. If fromCode yields null, Google's
        // store is used.
        AppStore installerStore = AppStore.fromCode(InstallerDetector.detectStore(dialogFragment.getActivity()));
        if (installerStore == null) {
            installerStore = AppStore.GOOGLE;
        }

        final Uri uri = installerStore.marketUri(packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Launched through the dialog fragment, which uses its host activity to start the store
        // view intent.
        dialogFragment.startActivity(intent);
    }

    @Override
    public final void onCancel() {
    }

}
