/*
 * Fragment under the floating action bar that lists the user's contacts in a
 * ContactsUploadDataListView. getHeaderView builds a new view on each call and initializes it with
 * the contacts request. onActivityCreated gives the view's list to the layout, and onResume
 * forwards to the view after the fragment itself has resumed.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.os.Bundle;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.ui.ContactsUploadDataListView;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;

public class YouContactsFragment extends FloatingActionbarFragment {
    private ContactsUploadDataListView contactsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleRes() {
        return R.string.common_contacts;
    }

    @Override
    protected View getHeaderView() {
        contactsView = new ContactsUploadDataListView(getActivity());
        contactsView.init(DataRequest.getContactsRequest(), false);
        return contactsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // contactsView is assigned only in getHeaderView, so this depends on that method having
        // run first.
        layout.setListView(contactsView.getListView());
    }

    @Override
    public void onResume() {
        super.onResume();
        contactsView.onResume();
    }
}
