/*
 * Runs a frameless picker dialog over a single list, in single or multi-selection mode. Subclasses
 * must create the adapter in initAdapter; onCreate throws if they don't, and the remaining
 * abstract methods handle item clicks, adapter setup and the result id. The selection comes from
 * saved state or, on a fresh start, from the arguments. Results go to a SelectionListener, and
 * cancellation to an OnCancelListener, found on the activity or target fragment. While resumed,
 * the dialog holds an edit on dataSource, and the EditorCallback events refresh the list or report
 * whether the backend is empty.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.SelectionAdapter;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;

public abstract class BasePickerDialogFragment<T, M extends SelectionAdapter> extends DialogFragment implements EditorCallback {
    protected M adapter;
    protected boolean multiSelectionEnabled;
    /**
     * Read from the arguments under the key "primay_photoId".
     */
    protected String primaryPhotoId;
    /**
     * Stays null unless a subclass sets it; when null, the edit and revert calls in onResume and
     * onPause are skipped.
     */
    protected DiskCacheBackend<T> dataSource;
    protected boolean dismissOnDone = true;

    protected FlickrDataHub flickrSession;
    protected ListView listView;
    protected FlickrHeaderView headerView;

    protected DialogInterface.OnCancelListener cancelListener;
    /**
     * Receives the result from submitSelection, or null ids when the dialog is cancelled without a
     * cancelListener.
     */
    protected SelectionListener callback;
    private boolean autoDismiss = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FlickrTheme_Light);

        Bundle args = getArguments();
        String[] currentSelection = null;

        // Loader for the current user, fetched before initAdapter so subclasses can use it there.
        flickrSession = FlickrConfig.getLoaderForUser(getActivity());

        if (args != null) {
            primaryPhotoId = args.getString("primay_photoId");
            multiSelectionEnabled = args.getBoolean("supportMultiSelection", false);
            currentSelection = args.getStringArray("current_checked_ids");
        }

        initAdapter(savedInstanceState, currentSelection);
        // initAdapter must assign adapter; every later step depends on it.
        if (adapter == null) {
            throw new NullPointerException("Adapter is null!");
        }

        // Saved state takes precedence; the selection from the arguments is applied only on a
        // fresh creation.
        if (savedInstanceState != null) {
            String[] selected = savedInstanceState.getStringArray("current_checked_ids");
            if (selected != null) {
                adapter.setSelectedIds(selected);
            }
            String[] included = savedInstanceState.getStringArray("new_selected_ids");
            if (included != null) {
                adapter.setIncludedIds(included);
            }
            String[] excluded = savedInstanceState.getStringArray("new_deselected_ids");
            if (excluded != null) {
                adapter.setExcludedIds(excluded);
            }
        } else if (currentSelection != null) {
            adapter.setSelectedIds(currentSelection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_upload_dialog, container, false);

        ViewGroup emptyView = (ViewGroup) layout.findViewById(R.id.fragment_profile_empty_page);
        // The shared layout's empty page and expandable list are hidden, leaving only the flat
        // list.
        emptyView.setVisibility(View.GONE);

        listView = (ListView) layout.findViewById(R.id.fragment_upload_dialog_list);
        ExpandableListView expandableListView = (ExpandableListView) layout.findViewById(R.id.fragment_upload_dialog_expandable_list);

        headerView = (FlickrHeaderView) layout.findViewById(R.id.fragment_upload_title_container);

        expandableListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        // The header's action button appears only in multi-selection mode; the back button is
        // always wired to the cancel handler.
        if (multiSelectionEnabled) {
            headerView.setActionVisible(true);
            headerView.setOnActionClickListener(new PickerDialogCallback(this));
        } else {
            headerView.setActionVisible(false);
        }
        headerView.setOnBackClickListener(new PickerCancelListener(this));

        listView.setAdapter(adapter);
        // The adapter also serves as the list's scroll listener.
        listView.setOnScrollListener(adapter);
        listView.setOnItemClickListener(new PickerItemClickListener(this));

        // Runs after the adapter is attached to the list, so subclasses can start filling it here.
        setupAdapter();

        return layout;
    }

    /**
     * Hook called from onCommit with whether the backend is empty; by default it does nothing.
     */
    protected void onSelectionStateChanged(boolean isEmpty) {

    }

    protected abstract void initAdapter(Bundle savedInstanceState, String[] selectedSets);

    protected abstract void onItemClick(View view, int position);

    protected abstract void setupAdapter();

    protected void submitSelection() {
        if (callback != null && adapter != null) {
            // Reports the selected and excluded ids, tagged with getLayoutId() so the receiver can
            // tell pickers apart.
            callback.onSelectionChanged(getLayoutId(), adapter.getSelectedIds(), adapter.getExcludedIds());
        }

        if (autoDismiss) {
            dismiss();
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onPause() {
        super.onPause();
        if (dataSource != null) {
            // The edit taken in onResume is reverted on pause, so each visible period holds
            // exactly one edit on dataSource.
            dataSource.tryRevert(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataSource != null) {
            dataSource.tryEdit(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activity listeners are taken only if implemented; setTargetFragment later overwrites
        // either one if the target implements it.
        if (activity instanceof DialogInterface.OnCancelListener) {
            cancelListener = (DialogInterface.OnCancelListener) activity;
        }
        if (activity instanceof SelectionListener) {
            callback = (SelectionListener) activity;
        }
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        if (fragment instanceof DialogInterface.OnCancelListener) {
            cancelListener = (DialogInterface.OnCancelListener) fragment;
        }
        if (fragment instanceof SelectionListener) {
            callback = (SelectionListener) fragment;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel listener takes precedence; without one, the selection callback is called with
        // null ids to signal that nothing was chosen.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        } else if (callback != null) {
            callback.onSelectionChanged(getLayoutId(), null, null);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            outState.putStringArray("current_checked_ids", adapter.getIncludedIds());
            outState.putStringArray("new_selected_ids", adapter.getSelectedIds());
            outState.putStringArray("new_deselected_ids", adapter.getExcludedIds());
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend backend, boolean force) {
        if (!force) {
            // Forced commits report nothing. Otherwise an empty backend that is not full reports
            // true; a size of 0 with isFull() true, or any size above 0, reports false.
            if (backend.size() == 0 && !backend.isFull()) {
                onSelectionStateChanged(true);
            } else {
                onSelectionStateChanged(false);
            }
        }
    }

    @Override
    public final void onProgress(DiskCacheBackend backend, boolean force, int committed, int uncommitted, int deleted) {
        if (adapter != null) {
            // Each progress event redraws the list so item states follow the backend.
            adapter.notifyDataSetChanged();
        }
    }

    public final boolean hasSelection() {
        // Counts as a selection if anything is selected or excluded, so unchecking a previously
        // checked item alone returns true; this relies on the adapter that onCreate guarantees.
        return adapter.getSelectedIds().length > 0 || adapter.getExcludedIds().length > 0;
    }

    protected final void setListVisible(boolean visible) {
        if (visible) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }
}
