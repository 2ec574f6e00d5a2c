/*
 * Cursor adapter that inflates contact rows once and caches their views in a holder. On each bind
 * it fills a row from the current cursor row and the activity's selection map.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/** Phone contacts with an email address (columns: _id, name, email), checked when picked. */
class ContactCursorAdapter extends CursorAdapter {
    private final PhoneContactListActivity activity;

    ContactCursorAdapter(PhoneContactListActivity activity, Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_contact_list_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.share_contact_name);
        holder.emailView = (TextView) view.findViewById(R.id.share_contact_email);
        holder.checkBox = (CheckBox) view.findViewById(R.id.share_contact_check);
        // The holder is stored as the view's tag, so bindView, which recycled views also pass
        // through, skips the findViewById lookups.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        // Columns are read by position, so the cursor's projection must keep the order id, name,
        // email.
        holder.contactId = cursor.getLong(0);
        holder.nameView.setText(cursor.getString(1));
        holder.emailView.setText(cursor.getString(2));
        // The check mark is recomputed on every bind from selectedContacts, keyed by contact id,
        // so a recycled row never keeps another contact's state.
        holder.checkBox.setChecked(activity.selectedContacts.containsKey(holder.contactId));
    }
}
