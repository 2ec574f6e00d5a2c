/*
 * Keeps the dependency array given at construction. On click it hands that array, together with
 * the activity held by UpdateDialogActions.Button, to installDependency.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseMapActivity: opens the dependency's download page. */
class InstallDependencyListener extends UpdateDialogActions.Button {
    private final Object[] dependency;

    InstallDependencyListener(FlickrBaseMapActivity activity, Object[] dependency) {
        super(activity);
        this.dependency = dependency;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.installDependency(activity, dependency);
    }
}
