/*
 * Shows a list of the current user's public contacts, filtered by the text typed for a mention in
 * a linked mention text field. The field, set through setMentionEditText, drives the view through
 * onMentionStarted, onFilterChanged and onFilterCleared, which reload the adapter, run the
 * adapter's filter or hide the view. Rows come from a paged disk-cache stream that this view edits
 * while attached and reverts when detached. Each onProgress from that stream refreshes the adapter
 * and re-checks visibility, so the list shows only while there is filter text and at least one
 * row.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.PeopleFilterAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.ui.richtext.FilterListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.MentionEditText;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/**
 * View to display filtered list of data that extends from mentions.
 * Currently reliant on the PeopleFilterAdapter as dependent on this type of adapter.
 */
public class PeopleListFilterView extends LinearLayout implements EditorCallback, FilterListener {

    static final String TAG = PeopleListFilterView.class.getSimpleName();

    /**
     * Setter injection to set the implementing MentionEditText.
     * @param text
     */
    public final void setMentionEditText(MentionEditText text) {
        // The field must be non-null, since this view is registered on it right away.
        this.mentionEditText = text;
        this.mentionEditText.addListener(this);
    }

    MentionEditText mentionEditText;
    ListView filterList;
    PeopleFilterAdapter adapter;
    private String filterText;
    private FlickrDataHub dataHub;
    private DiskCacheBackend<FlickrPerson> pagedData;

    public PeopleListFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PeopleListFilterView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this view comes first because loadAdapter needs filterList to be set.
        inflater.inflate(R.layout.people_list_filter_view, this, true);
        filterList = (ListView)findViewById(R.id.people_list_filtered);
        filterList.setOnItemClickListener(new FilterItemClickListener(this));

        loadAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Attaching opens an edit on the stream with this view as callback, and detaching reverts
        // it; pagedData stays null if no hub or user id was found when loading.
        if (pagedData != null) {
            pagedData.tryEdit(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (pagedData != null) {
            pagedData.tryRevert(this);
        }
    }

    private void loadAdapter() {
        // The hub is looked up once and reused, and the stream is created only on the first
        // successful load; later loads wrap the same stream in a new adapter.
        if (dataHub == null) {
            dataHub = FlickrConfig.getLoaderForUser(getContext());
        }

        // With no hub or a blank user id, no new adapter is set and the list keeps whatever it
        // had.
        if (dataHub != null && !TextUtil.isBlank(dataHub.getUserId())) {
            if (pagedData == null) {
                pagedData = AdapterFactory.getInstance().getStream(
                    dataHub.getUserId(),
                    dataHub.publicContactsLoader,
                    dataHub.personInfoCache);
            }

            adapter =
                new PeopleFilterAdapter(dataHub, pagedData, true,
                                        TelemetryScreen.FOLLOWERS_LIST);
            filterList.setAdapter(adapter);
        }
    }

    @Override public final void onFilterChanged(String text) {
        filterText = text;
        // The text is stored before filtering, so any later updateVisibility call tests the
        // current text.
        adapter.getFilter().filter(text, new FilterResultListener(this));
    }

    @Override public final void onMentionStarted() {
        // Clearing the old adapter first lets a new mention start with a fresh adapter over the
        // same stream.
        filterList.setAdapter(null);
        loadAdapter();
    }

    @Override public final void onFilterCleared() {
        filterText = null;
        // Hides the view at once; updateVisibility would also hide it now that filterText is null.
        this.setVisibility(View.GONE);
    }

    /**
     * Toggle hide and show for view.  Filter view should only show
     * when filter text is being entered.
     */
    final void updateVisibility() {
        // Visible only with a non-null adapter holding at least one row and non-empty filter text;
        // failing any one of these hides the view.
        if (adapter == null || adapter.getCount() <= 0 || filterText == null || filterText.length() <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend backend, boolean flush) {
    }

    @Override
    public final void onProgress(DiskCacheBackend backend, boolean bounds, int coldIndex, int startIndex, int endIndex) {
        // Each progress update redraws the rows, flushes the stream and re-checks visibility,
        // since new rows can turn an empty list into a shown one.
        adapter.notifyDataSetChanged();
        pagedData.flush();
        updateVisibility();
    }
}
