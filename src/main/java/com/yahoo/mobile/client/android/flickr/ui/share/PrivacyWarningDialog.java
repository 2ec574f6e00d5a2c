/*
 * One-time privacy notice dialog whose visibility is stored as a boolean in the private "flickr"
 * shared preferences. The constructor inflates the layout and wires the OK button. show() consults
 * the stored flag before displaying, and onClick clears the flag when the never-show box is
 * checked. The back key ends the hosting activity instead of only closing the dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.yahoo.mobile.client.android.flickr.R;

public class PrivacyWarningDialog extends Dialog implements View.OnClickListener {
    public static final String LOG_TAG = "PrivacyWarningDialog";

    public PrivacyWarningDialog(Context context) {
        super(context, R.style.no_title_dialog);
        mCtx = context;
        this.setContentView(R.layout.privacy_warning_dialog);
        mCbNeverShow = (CheckBox) findViewById(R.id.privacy_warning_never_show);
        mBtClose = (Button) findViewById(R.id.privacy_warning_btn_ok);
        mBtClose.setOnClickListener(this);
        mSettingKey = "show_privacy_warning";
    }
    
    @Override
    public void show() {
        SharedPreferences preference = mCtx.getSharedPreferences("flickr", Context.MODE_PRIVATE);
        // A missing key defaults to true, so the dialog appears until the user opts out.
        if (preference.getBoolean(mSettingKey, true)) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // The preference is written only when the checkbox is ticked at the moment OK is pressed.
        // Every click dismisses the dialog.
        if (v == mBtClose && mCbNeverShow.isChecked()) {
            Log.d(LOG_TAG, "never show it again");
            SharedPreferences preference = mCtx.getSharedPreferences("flickr", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(mSettingKey, false);
            editor.commit();
        }
        dismiss();
    }
  
    private String mSettingKey;
    private Button mBtClose = null;
    private CheckBox mCbNeverShow = null;
    private Context mCtx = null;

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The context is cast to Activity, so the dialog must be built with an Activity context
        // for the back key to work. Returning true stops the default dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCtx != null) {
            ((Activity)mCtx).finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
