/*
 * Text watcher for the share message box that keeps the character counter in ShareItemActivity
 * current and truncates input while Twitter is the only selected service. The Android text
 * callbacks run in order: beforeTextChanged records the old length, onTextChanged updates the
 * counter, and afterTextChanged trims the Editable. State is shared through the activity's
 * mTvMessageLength, mMailMessage and mServicesAdapter fields.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;

class MessageLengthWatcher implements TextWatcher {
    private static final int TWITTER_LENGTH_LIMIT = 140;
    private static final int TINY_URL_LENGTH = 24;
    
    public MessageLengthWatcher(ShareItemActivity activity, int messageLengthLimit) {
        mActivity = activity;
        // The budget is always 140 - 24 = 116 characters, and the messageLengthLimit argument is
        // not read.
        mMaxLength = TWITTER_LENGTH_LIMIT - TINY_URL_LENGTH;
        mActivity.mTvMessageLength.setText(""+mMaxLength);
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A negative remainder, e.g. 120 characters giving -4, turns the counter red.
        int left = mMaxLength - s.length();
        mActivity.mTvMessageLength.setText(""+left);
        mActivity.mTvMessageLength.setTextColor(
                mActivity.getResources().getColor(left < 0 ? R.color.red : R.color.dark));
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // Saved so afterTextChanged can tell an edit that started over the budget from one that
        // crossed it.
        mOrginalLength = s.length();
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        EditText et = mActivity.mMailMessage;
        // Example with budget 116: text at 110 plus a 20-character paste becomes 130 and is cut to
        // 116. Text already at 120 that grows to 121 has everything from index 120 onward deleted,
        // so it returns to 120. Text shrinking while still over the limit is left alone.
        if (mActivity.mServicesAdapter.onlyTwitterSelected() 
                && s.length() > mMaxLength) { // Too many words            
            if (mOrginalLength > mMaxLength) {  // Already over limit
                if (s.length() > mOrginalLength) {//delete the inserted part.
                    s.delete(mOrginalLength, s.length());
                }
            } else {  // Inputs exceeds the limit
                s.delete(mMaxLength, s.length());
            }
        }
    }
 
    private ShareItemActivity mActivity = null;
    private int mOrginalLength = 0;
    private final int mMaxLength;
    
}
