/*
 * Reacts to the reply-address spinner by showing either the email field or the anonymous notice,
 * and stores the chosen reply address in the shared FeedbackSettings. Each choice is matched by
 * its text against two string resources, so the spinner's entries must use exactly those strings.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Follows the reply choice: an address is used as is, "anonymous" sends without one, and "other
 * email" opens the field to type one.
 */
final class CategorySelectedListener implements AdapterView.OnItemSelectedListener {

    private final UserFeedbackFragment fragment;
    private final ArrayAdapter adapter;

    CategorySelectedListener(UserFeedbackFragment fragment, ArrayAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String choice = String.valueOf(adapter.getItem(position));
        String anonymous = fragment.getString(R.string.feedback_anonymous);
        String custom = fragment.getString(R.string.feedback_option_custom_email);
        if (custom.equals(choice)) {
            fragment.emailEdit.setVisibility(View.VISIBLE);
            fragment.anonymousMessage.setVisibility(View.GONE);
            // Takes whatever is already typed. Later edits are picked up by EmailFocusListener
            // when the field loses focus.
            fragment.feedbackSettings.setEmail(fragment.emailEdit.getText().toString().trim());
        } else if (anonymous.equals(choice)) {
            fragment.emailEdit.setVisibility(View.GONE);
            fragment.anonymousMessage.setVisibility(View.VISIBLE);
            // The anonymous label itself is stored as the address, not null.
            fragment.feedbackSettings.setEmail(anonymous);
        } else {
            fragment.emailEdit.setVisibility(View.GONE);
            fragment.anonymousMessage.setVisibility(View.GONE);
            fragment.feedbackSettings.setEmail(choice);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
