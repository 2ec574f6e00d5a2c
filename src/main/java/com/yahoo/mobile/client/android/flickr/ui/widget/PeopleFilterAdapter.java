/*
 * Keeps two lists: contacts, the full list it was given, and shown, the rows the list view sees.
 * The Filter builds a new list of matches from contacts, and publishResults swaps it into shown
 * and notifies, so getCount, getItem and getView always reflect the last published pass. Until the
 * first pass, shown holds every contact.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The contacts of a {@link ContactFilterView}, narrowed by the filter to those whose user name or
 * real name contains the typed text (case-insensitive); an empty text shows them all.
 */
class PeopleFilterAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * The caller's list, kept by reference; filtering reads it but never changes it.
     */
    private final List<DataItem.PeopleDataItem> contacts;
    /**
     * Replaced whole on each publish and never edited in place.
     */
    private List<DataItem.PeopleDataItem> shown;
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on the Filter's worker thread, so it only builds a new list
            // and leaves shown for publishResults on the UI thread.
            List<DataItem.PeopleDataItem> result = new ArrayList<DataItem.PeopleDataItem>();
            // The text is trimmed and lowercased once per pass, and null or blank text matches
            // every contact; for example " Ann " becomes "ann" and matches the real name "Joanne".
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (DataItem.PeopleDataItem item : contacts) {
                if (text.length() == 0 || contains(item.username, text) || contains(item.realname, text)) {
                    result.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shown = (List<DataItem.PeopleDataItem>) results.values;
            notifyDataSetChanged();
        }
    };

    PeopleFilterAdapter(Context context, List<DataItem.PeopleDataItem> contacts) {
        this.context = context;
        this.contacts = contacts;
        // Starts with all contacts shown, in their original order.
        this.shown = new ArrayList<DataItem.PeopleDataItem>(contacts);
    }

    private static boolean contains(String name, String text) {
        // A null name never matches; both sides use the default locale, so their case folding
        // agrees.
        return name != null && name.toLowerCase(Locale.getDefault()).contains(text);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public DataItem.PeopleDataItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions in the filtered list, so they change whenever the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused; otherwise a plain TextView is built in code.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        DataItem.PeopleDataItem item = getItem(position);
        // The real name is preferred, and a null or empty one falls back to the user name.
        String name = item.realname != null && item.realname.length() > 0 ? item.realname : item.username;
        // The user name is added in brackets only when it differs from the name shown, giving "Ann
        // Lee (annl)", while a contact with no real name shows just "annl".
        text.setText(item.username != null && !item.username.equals(name) ? name + " (" + item.username + ")" : name);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels; at density 2.0 this is 24 px on every side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // Layout params are set on every bind, so recycled rows and new rows both fill the width.
        text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
