package com.yahoo.mobile.client.android.flickr.fragment;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.BioEditInfo;

/**
 * TextWatcher that enables the header button on change and keeps "@" at the
 * front of the text for social handles
 * 
 */
final class ProfileBioTextWatcher implements TextWatcher {

    private ProfileBioDetailFragment f;
    private BioEditInfo platform;

    ProfileBioTextWatcher(ProfileBioDetailFragment f, BioEditInfo platform) {
        this.f = f;
        this.platform = platform;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button styling is applied only once, on the first change, while the button is still
        // disabled.
        if (!f.headerView.getActionButton().isEnabled()) {
            f.headerView.getActionButton().setEnabled(true);
            f.headerView.getActionButton().setTextColor(
                    f.getResources().getColor(R.color.solid_white));
            f.headerView.getActionButton().setBackgroundResource(
                    R.drawable.rounded_button_light);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (platform) {
            case FACEBOOK:
            case TWITTER:
            case TUMBLR:
            case INSTAGRAM:
            case PINTEREST:
                // For these platforms a text without a leading "@" gets "@" put back at the front,
                // with the cursor moved to the end.
                if (!s.toString().startsWith("@")) {
                    // Calling setText fires this watcher again; it stops because the new text
                    // starts with "@".
                    f.editText.setText("@" + s.toString());
                    Editable etext = f.editText.getText();
                    Selection.setSelection(etext, etext.length());
                }
                break;
        default:
            break;
        }
    }
}
