/*
 * A warning dialog with Continue and Cancel buttons, using a no-title style. The private
 * constructor points both buttons at onClick, which only dismisses. The public constructor
 * replaces either listener with the caller's when it is non-null, and dismissing then depends on
 * that listener. The back key dismisses the dialog and also finishes the context activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;

public class MaxPhotoWarningDialog extends Dialog implements View.OnClickListener {
    public static final String LOG_TAG = "MaxPhotoWarningDialog";

    private Button mBtnCancel;
    private Button mBtnContinue;

    private Context mCtx;

    private MaxPhotoWarningDialog(Context context) {
        super(context, R.style.no_title_dialog);
        mCtx = context;

        setContentView(R.layout.max_photos_warning_dialog);

        mBtnContinue = (Button) findViewById(R.id.maxphoto_warning_btn_continue);
        mBtnCancel = (Button) findViewById(R.id.maxphoto_warning_btn_cancel);

        mBtnContinue.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    public MaxPhotoWarningDialog(Context context, View.OnClickListener ok,
            View.OnClickListener cancel) {
        this(context);

        // A null listener keeps the default, which simply dismisses.
        if (ok != null) {
            mBtnContinue.setOnClickListener(ok);
        }

        if (cancel != null) {
            mBtnCancel.setOnClickListener(cancel);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back is handled here only when a context was stored. Other keys go to Dialog's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCtx != null) {
            dismiss();

            ((Activity) mCtx).finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

}
