/*
 * Reads the adapter, the edit text and the list from PeopleListFilterView's fields, so taps
 * arriving before the view has set them are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * A person tapped in the filtered list is put into the text as a mention, and the list closes.
 */
final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    private final PeopleListFilterView view;

    FilterItemClickListener(PeopleListFilterView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (view.adapter == null || view.mentionEditText == null) {
            return;
        }
        // List positions count header rows but the adapter does not: with one header, position 3
        // is person 2.
        FlickrPerson person = view.adapter.getPersonAt(position - view.filterList.getHeaderViewsCount());
        if (person == null) {
            return;
        }
        view.mentionEditText.insertMention(person);
        view.setVisibility(View.GONE);
    }
}
