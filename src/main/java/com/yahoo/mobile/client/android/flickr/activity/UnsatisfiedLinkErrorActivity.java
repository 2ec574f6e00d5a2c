/*
 * A portrait-locked activity that, when created, only shows the installation error dialog; the
 * process ends when that dialog is dismissed.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.os.Bundle;

/**
 * Shows the installation error dialog.
 */
public class UnsatisfiedLinkErrorActivity extends FlickrBaseFragmentActivity
{
    @Override
    protected void onCreate(final Bundle icicle)
    {
        super.onCreate(icicle);
        enforcePortrait();

        new UnsatisfiedLinkErrorDialogFragment().show(getSupportFragmentManager(),
                "UnsatisfiedLinkErrorDialogFragment");
    }
}
