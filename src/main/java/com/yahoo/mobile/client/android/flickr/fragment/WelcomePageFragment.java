/*
 * Shows one welcome page with a title and a description. newInstance stores both strings in the
 * fragment's argument bundle, and onCreateView reads them back by the same keys and puts them into
 * the inflated layout's two text views.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class WelcomePageFragment extends Fragment {

    public static WelcomePageFragment newInstance(
            final String title,
            final String desc
    ) {
        WelcomePageFragment fragment = new WelcomePageFragment();

        // Keeping the text in the arguments rather than in fields lets the fragment get it back
        // when the system recreates it.
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE_TEXT", title);
        bundle.putString("EXTRA_DESC_TEXT", desc);

        fragment.setArguments(bundle);

        return fragment;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Lifecycles
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(
            final LayoutInflater inflater, 
            final ViewGroup container, 
            final Bundle savedInstanceState
    ) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        View v = inflater.inflate(R.layout.fragment_welcome_page, container, false);

        Bundle bundle = getArguments();
        String title = bundle.getString("EXTRA_TITLE_TEXT");
        String desc = bundle.getString("EXTRA_DESC_TEXT");

        TextView titleView = (TextView) v.findViewById(R.id.fragment_welcome_page_title);
        titleView.setText(title);

        TextView descView = (TextView) v.findViewById(R.id.fragment_welcome_page_desc);
        descView.setText(desc);

        return v;
    }
}
