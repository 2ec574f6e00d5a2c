/*
 * Per-row cache of a contact's id and its child views, filled by newView and read back in
 * bindView.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.widget.CheckBox;
import android.widget.TextView;

/** Views of one phone contact row, kept as the row's tag. */
class ContactViewHolder {
    long contactId;
    TextView nameView;
    TextView emailView;
    CheckBox checkBox;
}
