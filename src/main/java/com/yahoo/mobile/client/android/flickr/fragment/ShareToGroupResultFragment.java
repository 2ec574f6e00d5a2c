/*
 * A screen showing the results of adding items to groups and of removing them, as a grid split
 * into sections. newInstance places a map from keys to result codes, plus an array of removed
 * keys, into the arguments, and onCreate reads them back. onViewCreated sorts the entries by code
 * into accepted, pending and rejected groups and adds a removed group. It flattens these into one
 * list of headers and items for GroupResultAdapter. When the grid has more than one column, it
 * also adds dividers, adjusts the padding and installs a span lookup. The header shows an OK
 * action handled by ShareResultFinishListener, with the back button hidden.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.GridDividerDecoration;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareToGroupResultFragment extends FlickrBaseFragment {
    private static final String ITEMS_TO_ADD_KEY = "items_to_add_arg";
    private static final String ITEMS_TO_REMOVE_KEY = "items_to_remove";
    FlickrDataHub flickrComponent;
    private FlickrHeaderView headerView;
    private RecyclerViewFps recyclerView;
    private GroupResultAdapter adapter;
    /**
     * Maps each key to its result code; 0 counts as accepted, 6 and 7 as pending, and anything
     * else as rejected.
     */
    private HashMap<String, Integer> itemsToAdd;
    private String[] itemsToRemove;

    /**
     * The remove array must not be null, because onViewCreated reads its length.
     */
    public static ShareToGroupResultFragment newInstance(HashMap<String, Integer> add, String[] remove) {
        final ShareToGroupResultFragment shareToGroupResultFragment = new ShareToGroupResultFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ITEMS_TO_ADD_KEY, add);
        arguments.putStringArray(ITEMS_TO_REMOVE_KEY, remove);
        shareToGroupResultFragment.setArguments(arguments);
        return shareToGroupResultFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unchecked cast, which works only because newInstance stores a HashMap under this key.
        itemsToAdd = (HashMap<String, Integer>) getArguments().getSerializable(ITEMS_TO_ADD_KEY);
        itemsToRemove = getArguments().getStringArray(ITEMS_TO_REMOVE_KEY);
        flickrComponent = FlickrConfig.getLoaderForUser(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_to_group_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = (FlickrHeaderView) view.findViewById(R.id.share_to_group_result_title_container);
        recyclerView = (RecyclerViewFps) view.findViewById(R.id.share_to_group_result_recycler_view);
        recyclerView.setFpsLabel("share_to_group");

        final ArrayList<Object> errorItems = new ArrayList<>();
        final ArrayList<Object> pendingItems = new ArrayList<>();
        final ArrayList<Object> acceptedItems = new ArrayList<>();
        // Every entry becomes a GroupResultErrorItem that keeps its code, whatever group it lands
        // in; for example {a:0, b:6, c:3} gives accepted [a], pending [b] and rejected [c].
        for (final Map.Entry<String, Integer> item: itemsToAdd.entrySet()) {
            if (item.getValue() == 0) {
                acceptedItems.add(new GroupResultErrorItem(this, item.getKey(), item.getValue()));
            } else if (item.getValue() == 6 || item.getValue() == 7) {
                // Result codes 6 and 7 are listed as pending
                pendingItems.add(new GroupResultErrorItem(this, item.getKey(), item.getValue()));
            } else {
                errorItems.add(new GroupResultErrorItem(this, item.getKey(), item.getValue()));
            }
        }

        // The capacity counts items only; headers push the list past it, and ArrayList grows as
        // needed.
        final ArrayList<Object> items = new ArrayList<>(acceptedItems.size() + pendingItems.size() + errorItems.size());
        // Sections always appear in the order accepted, pending, rejected, removed, and a header
        // is added only when its group is non-empty; {a:0, c:3} with nothing removed gives
        // [accepted header, a, rejected header, c].
        if (acceptedItems.size() > 0) {
            items.add(new GroupResultHeaderItem(this, getString(R.string.group_adding_accepted)));
            items.addAll(acceptedItems);
        }
        if (pendingItems.size() > 0) {
            items.add(new GroupResultHeaderItem(this, getString(R.string.group_adding_pending)));
            items.addAll(pendingItems);
        }
        if (errorItems.size() > 0) {
            items.add(new GroupResultHeaderItem(this, getString(R.string.group_adding_rejected)));
            items.addAll(errorItems);
        }
        // if there are any removed items, add them to the result dialog with code 0
        if (itemsToRemove.length > 0) {
            items.add(new GroupResultHeaderItem(this, getString(R.string.group_adding_removed)));
            for (final String item: itemsToRemove) {
                items.add(new GroupResultErrorItem(this, item, 0));
            }
        }

        // The column count comes from a resource, so it can differ by device configuration.
        final int columnCount = getResources().getInteger(R.integer.profile_album_column);
        final Context context = getContext();
        final GridLayoutManager layoutManager = new GridLayoutManager(context, columnCount);
        // Only add dividers if more than one column
        if (layoutManager.getSpanCount() > 1) {
            Resources resources = getResources();
            final Drawable userItemDivider = resources.getDrawable(R.drawable.profile_two_columns_divider);
            recyclerView.addItemDecoration(new GridDividerDecoration(generalPadding, 0, userItemDivider, layoutManager));
            // Add padding for the dividers
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight() - generalPadding,
                    recyclerView.getPaddingBottom()
            );
            // The span lookup is installed only in this branch, so with one column every entry
            // keeps the default span of one.
            layoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(this, items, columnCount));
        }

        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list that the span lookup sees, so positions match between
        // them.
        adapter = new GroupResultAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // The back control is hidden, so the OK action is the only control offered in the header.
        headerView.setBackVisible(false);
        headerView.setActionEnabled(true);
        headerView.setActionText(R.string.confirmation_ok);
        headerView.setOnActionListener(new ShareResultFinishListener(this));
    }
}
