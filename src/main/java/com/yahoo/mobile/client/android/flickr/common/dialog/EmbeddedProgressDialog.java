/*
 * A full-window dialog on the platform's translucent, title-less theme whose only job is to
 * display the loading-progress layout.
 */
package com.yahoo.mobile.client.android.flickr.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;

public final class EmbeddedProgressDialog extends Dialog {
    
    public EmbeddedProgressDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.embedded_progress_layout);
        // The view with id loading_progress must be a LinearLayout or the cast throws; it is set
        // visible here whatever its state in the layout.
        LinearLayout progress = (LinearLayout) findViewById(R.id.loading_progress);
        progress.setVisibility(View.VISIBLE);
    }
}
