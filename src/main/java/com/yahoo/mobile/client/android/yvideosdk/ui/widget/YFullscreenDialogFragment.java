/*
 * Shows the fragment's content in a frameless, translucent dialog. When the host activity has
 * nothing covering the top of its visible frame, the dialog hides the status bar too. onCreate
 * sets the style before the framework builds the dialog. onCreateDialog builds a FullscreenDialog
 * with that theme and measures the host window to decide on the fullscreen flag. onCreateView then
 * inflates the fullscreen layout as the dialog's content.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;

/**
 *  This is essentially a full screen fragment.
 */
public class YFullscreenDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This sets the style to no frame on a translucent theme
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created before the host window is measured, so that its window can take
        // the fullscreen flag below.
        final Dialog dialog = new FullscreenDialog(this, getActivity(), getTheme());

        Activity activity = getActivity();
        final int screenTopY;
        Window window;
        if (activity != null && (window = activity.getWindow()) != null) {
            View contentView = window.getDecorView();
            if (contentView != null) {
                final Rect bounds = new Rect();
                // getWindowVisibleDisplayFrame fills bounds with the part of the window not
                // covered by system decorations. A nonzero top means something, such as a status
                // bar, takes up the top of the host; 0 means nothing does.
                contentView.getWindowVisibleDisplayFrame(bounds);
                screenTopY = bounds.top;
            } else {
                screenTopY = 0;
            }
        } else {
            screenTopY = 0;
        }

        // The visible frame starts at the top, so the host shows no status bar; hide it in the dialog too
        if (screenTopY == 0) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yahoo_videosdk_view_fullscreen, container);

        rootView.findViewById(R.id.yahoo_videosdk_fullscreen_container);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
