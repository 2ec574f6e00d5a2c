/*
 * Shows a list of options, given as string resource ids, under an optional title in an overlay.
 * newInstance stores the title and ids in the arguments. onCreateOverlayView resolves each nonzero
 * id to its text, fills a ListView with it, and hands the kept ids and this fragment to
 * OptionsItemClickListener. Callers set the callback and the dismiss flag through the setters
 * after creating the fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.List;

public class OptionsOverlayFragment extends FlickrOverlayFragment {
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_OPTIONS = "EXTRA_OPTIONS";

    /**
     * Package-visible so OptionsItemClickListener can reach it. It may still be null if setListener was
     * never called.
     */
    OptionCallback listener;

    /**
     * Defaults to false until setDismissOnItemClick is called.
     */
    boolean dismissOnItemClick;

    /**
     * Options are string resource ids in display order, and a zero entry is dropped when the list
     * is built.
     */
    public static OptionsOverlayFragment newInstance(String title, int... options) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putIntArray(EXTRA_OPTIONS, options);

        OptionsOverlayFragment f = new OptionsOverlayFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_photos_popup, container, false);
        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString(EXTRA_TITLE);
            TextView titleView = (TextView) root.findViewById(R.id.fragment_edit_photos_popup_title);
            // A null title hides both the title and its divider, so the list starts at the top.
            if (title != null) {
                titleView.setText(title);
            } else {
                View divider = root.findViewById(R.id.fragment_edit_photos_popup_divider);
                titleView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            final int [] options = args.getIntArray(EXTRA_OPTIONS);
            if (options != null) {
                ListView optionsView = (ListView) root.findViewById(
                        R.id.fragment_edit_photos_popup_option_container);
                // Built in step with strings, so list position i maps to the resource id at index
                // i even after zero entries are skipped.
                final ArrayList<Integer> intergers = new ArrayList<>();
                List<String> strings = new ArrayList<>();
                // zero entries are skipped
                for (int i : options) {
                    if (i != 0) {
                        intergers.add(i);
                        strings.add(getString(i));
                    }
                }
                optionsView.setAdapter(new ArrayAdapter<String>(getActivity(),
                                                                R.layout.fragment_edit_popup_option, strings));
                optionsView.setOnItemClickListener(new OptionsItemClickListener(this, intergers));
            }
        }
        return root;
    }

    /**
     * Kept only as a field, so it is not part of the arguments bundle.
     */
    public final void setListener(OptionCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets whether choosing an option also closes the overlay
     */
    public final void setDismissOnItemClick(boolean dismissOnItemClick) {
        this.dismissOnItemClick = dismissOnItemClick;
    }

}
