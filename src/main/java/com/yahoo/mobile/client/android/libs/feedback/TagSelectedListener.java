/*
 * Keeps a single tag at the start of the comment text as the user picks tags from the spinner.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Puts the picked tag in front of the comment, as "[tag] ", replacing an earlier tag.
 */
final class TagSelectedListener implements AdapterView.OnItemSelectedListener {

    private final UserFeedbackFragment fragment;
    private final Spinner spinner;

    TagSelectedListener(UserFeedbackFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt. A spinner also reports its first selection on setup, and that
        // selection leaves the comment alone.
        if (position == 0 || fragment.commentEdit == null) {
            return;
        }
        // Strips a leading "[anything] " first, so that "[Bug] crash" becomes "crash". Picking
        // "Idea" then gives "[Idea] crash" instead of stacking tags.
        String comment = fragment.commentEdit.getText().toString().replaceFirst("^\\[[^\\]]*\\] ", "");
        fragment.commentEdit.setText("[" + spinner.getItemAtPosition(position) + "] " + comment);
        // Moves the cursor to the end, since setText resets it.
        fragment.commentEdit.setSelection(fragment.commentEdit.getText().length());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
