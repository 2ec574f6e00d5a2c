/*
 * A vertical panel that lists the user's contacts, filters them as text is typed into its own
 * search field or into an attached MentionEditText, and reports picks and result counts to a
 * ContactSelectListener. Construction inflates the layout, wires listeners and at once submits a
 * ContactLoadTask through TaskDispatcher; helper objects such as ContactsLoader, FilterTextWatcher
 * and the click handlers are each given this view so they can call back into it. Filtering goes
 * through the adapter's Filter and does nothing while no adapter is set. showListOnly moves the
 * list out of its wrapper and marks the view active, and only an active view reacts in
 * updateVisibility.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.jobs.ContactLoadTask;
import com.yahoo.mobile.client.android.flickr.ui.PeopleDataListView;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.List;
import java.util.Set;

public class ContactFilterView extends LinearLayout implements MentionEditListener {
    
    ContactSelectListener selectListener;
    
    /**
     * Set true only by showListOnly; updateVisibility does nothing while it is false.
     */
    boolean active = false;
    
    boolean loaded = false;
    
    /**
     * Optional; once set, its mention callbacks drive filtering and reloads here.
     */
    MentionEditText mentionEditor;
    
    private ViewGroup headerView;
    
    EditText searchField;
    
    private ViewGroup contentWrapper;
    
    ListView contactList;
    
    private View emptyView;

    View emptyViewContent;
    
    PeopleDataListView peopleSearchView;
    
    /**
     * Null until assigned; filterContacts skips filtering while null, but updateVisibility reads
     * it without a check.
     */
    PeopleFilterAdapter adapter;
    
    View loadingProgress;
    
    /**
     * Ids to drop in refineContactList; null means no contact is hidden.
     */
    Set<String> hiddenContacts = null;
    
    Handler handler = new Handler();
    
    public ContactFilterView(Context context) {
        this(context, null);
    }
    
    public ContactFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first, because setupListeners attaches to the views it looks up.
        initViews();
        setupListeners();
    }

    /**
     * The three-argument LinearLayout constructor belongs to a newer API level, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    public ContactFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setupListeners();
    }

    public void setOnSelecteContactListener(ContactSelectListener listener) {
        selectListener = listener;
    }
    
    public MentionEditText getMentionEditor() {
        return mentionEditor;
    }
    
    /**
     * Registers this view as the editor's listener, so its mention start and text changes arrive
     * at onMentionStarted and onMentionTextChanged.
     */
    public void setMentionEditor(MentionEditText editor) {
        mentionEditor = editor;
        mentionEditor.setOnMentionEditListener(this);
    }
    
    public void setHidenContactList(Set<String> hidden) {
        hiddenContacts = hidden;
        // Re-runs the filter with empty text, which matches every entry, when an adapter exists.
        filterContacts("");
    }
    
    private void initViews() {
        // Attaching to this view makes the layout's contents its children, so the findViewById
        // calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.contact_filter, this, true);
        
        setOrientation(LinearLayout.VERTICAL);
        
        headerView = (ViewGroup)findViewById(R.id.contact_filter_header);
        
        searchField = (EditText)findViewById(R.id.contact_filter_edit);
        
        contentWrapper = (ViewGroup)findViewById(R.id.contact_filter_content_wrapper);
        
        contactList = (ListView)findViewById(R.id.contact_filter_list);
        
        emptyView = findViewById(R.id.contact_filter_empty_view);
        
        emptyViewContent = findViewById(R.id.contact_filter_empty_view_content);
        
        loadingProgress = findViewById(R.id.contact_filter_loading_progress);
        
        peopleSearchView = (PeopleDataListView) findViewById(R.id.contact_filter_search);
        
    }
    
    /**
     * Changes the given list in place, so it must be mutable: the signed-in account is inserted in
     * name order, then every entry whose id is hidden is removed, the account included. With no
     * account info the list stays as given, hidden entries and all.
     */
    public void refineContactList(List<DataItem.PeopleDataItem> contacts) {
        
        DataItem.PeopleDataItem selfThumb = null;
        
        DataItem.PeopleCommonDataItem selfInfo = AccountUtils.getAccountInfo(getContext());
        
        if (selfInfo != null) {
            if (selfInfo instanceof DataItem.PeopleDataItem) {
                selfThumb = (DataItem.PeopleDataItem)selfInfo;
            } else {
                // Account info of another type is wrapped so it can sit in the list beside the
                // contacts.
                selfThumb = new DataItem.PeopleDataItem(selfInfo, null);
            }
            
            // insert the current user in name order, at the end if no later name is found
            int myIndex = contacts.size();
            // Contacts "Ann", "Cal" with account name "Bob": "Cal" is the first name greater than
            // "Bob", so the account goes to index 1. compareTo is case-sensitive, so "adam" sorts
            // after "Zoe".
            for (int i = 0, length = contacts.size(); i < length; ++i) {
                String firstName = contacts.get(i).name;
                // A null account name is placed after all named contacts.
                if (firstName == null || (selfThumb.name != null && firstName.compareTo(selfThumb.name) > 0)) {
                    myIndex = i;
                    break;
                }
            }
            contacts.add(myIndex, selfThumb);
            
            if (hiddenContacts != null) {
                // The size is read again on each pass, and i steps back after a removal so the
                // entry that moves into slot i is still checked.
                for (int i = 0; i < contacts.size(); ++i) {
                    DataItem.PeopleDataItem item = contacts.get(i);
                    if (hiddenContacts.contains(item.id)) {
                        contacts.remove(i);
                        --i;
                    }
                }
            }
        } else {
            Logger.warn("ContactFilterView", "refineContactList  cannot find the account info");
        }
        
    }
    
    /**
     * Hands the load to TaskDispatcher; results come back through a ContactsLoader that holds this
     * view.
     */
    private void loadContacts() {
        ContactLoadTask task = ContactLoadTask.create(new ContactsLoader(this), false, false, true);
        TaskDispatcher.getInstance().submit(task);
    }
    
    
    private void setupListeners() {
        // Runs from the constructor, so contacts start loading as soon as the view is created.
        loadContacts();
        
        searchField.addTextChangedListener(new FilterTextWatcher(this));
        
        contactList.setOnItemClickListener(new ContactClickHandler(this));
        
        peopleSearchView.init(DataRequest.allContacts(), false);
        peopleSearchView.setSelectable(false);
        peopleSearchView.setOnChoosePeopleListener(new ChoosePeopleHandler(this));
        
        emptyViewContent.setOnClickListener(new EmptyViewClickHandler(this));
    }
    
    /**
     * Gives the wrapper a darker background and lets the list show emptyView whenever its adapter
     * has no rows.
     */
    public void applyEmptyState() {
        contentWrapper.setBackgroundColor(getResources().getColor(R.color.people_list_item_dark_bg));
        contactList.setEmptyView(emptyView);
    }
    
    public void focusSearch(Activity activity) {
        searchField.requestFocus();
        Analytics.showKeyboard(activity, searchField);
    }
    
    public void unfocusSearch(Activity activity) {
        searchField.clearFocus();
        Analytics.hideKeyboard(activity);
    }
    
    /**
     * Hides the header and search field and lifts contactList out of the wrapper's first child to
     * sit at the top of this view, full size. It can run at most once: a second call would add
     * contactList again while this view is already its parent, which ViewGroup.addView rejects.
     */
    public void showListOnly() {
        active = true;
        headerView.setVisibility(View.GONE);
        contentWrapper.setBackgroundColor(getResources().getColor(R.color.white));
        
        contactList.setBackgroundColor(getResources().getColor(R.color.white));
        contactList.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
        contactList.setDividerHeight(1);
    
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)contentWrapper.getChildAt(0)).removeView(contactList);
        contentWrapper.setVisibility(View.GONE);
        addView(contactList, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null text or missing adapter makes this a no-op; otherwise the adapter's Filter does the
     * work on a worker thread and publishes the results later on the UI thread.
     */
    public void filterContacts(CharSequence text) {
        if (text != null && adapter != null) {
            adapter.getFilter().filter(text);
        }
    }
    
    /**
     * Only hides the view; nothing here makes it visible again. With results, the listener hears
     * the count only while the editor's mention is idle or no editor is attached.
     */
    final void updateVisibility() {
        if (active) {
            if (adapter.getCount() == 0) {
                setVisibility(View.INVISIBLE);
                if (mentionEditor != null) {
                    mentionEditor.setHasFilterResult(false);
                }
            } else {
                if (mentionEditor != null) {
                    mentionEditor.setHasFilterResult(true);
                    if (!mentionEditor.isMentionIdle()) {
                        return;
                    }
                }
                if (selectListener != null) {
                    selectListener.onFilterResults(adapter.getCount());
                }
            }
        } 
    }
    
    @Override
    public void onMentionTextChanged(String text) {
        filterContacts(text);
    }

    @Override
    public void onMentionStarted() {
        // Each new mention clears the search and fetches contacts again.
        reload();
    }

    /**
     * Cancelling a mention leaves the list and the filter as they are.
     */
    @Override
    public void onMentionCancelled() {
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
    
    /**
     * Detaches the list's adapter but keeps the adapter field, so filterContacts still runs on it
     * afterwards.
     */
    public void resetSearch() {
        searchField.setText("");
        contactList.setAdapter(null);
        emptyViewContent.setVisibility(View.INVISIBLE);
        peopleSearchView.setVisibility(View.GONE);
    }
    
    void onContactPicked(DataItem.PeopleDataItem peopleData) {
        // The search is reset before the listener is told, so the listener sees the cleared state.
        resetSearch();
        if (selectListener != null) {
            selectListener.onContactSelected(peopleData);
        }
    }
    
    public void reload() {
        resetSearch();
        loadContacts();
    }
}
