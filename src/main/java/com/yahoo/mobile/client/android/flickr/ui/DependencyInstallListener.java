/*
 * Dialog button for the update prompt of FlickrBaseActivity that passes its activity and the
 * dependency array given at construction to UpdateDialogActions.installDependency.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.DialogInterface;

/** Update dialog button of FlickrBaseActivity: opens the dependency's download page. */
class DependencyInstallListener extends UpdateDialogActions.Button {
    /**
     * Held as given and handed on unchanged when the button is clicked.
     */
    private final Object[] dependency;

    DependencyInstallListener(FlickrBaseActivity activity, Object[] dependency) {
        super(activity);
        this.dependency = dependency;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDialogActions.installDependency(activity, dependency);
    }
}
