/*
 * Spinner adapter for tags whose first entry is a prompt. Because isEnabled is false at position
 * 0, the prompt cannot be picked from the list, though it can still show as the initial selection.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The tags of the feedback; the first entry is only the prompt and can not be picked.
 */
final class TagAdapter extends ArrayAdapter<String> {

    TagAdapter(Context context, int resource, List<String> tags) {
        super(context, resource, tags);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
