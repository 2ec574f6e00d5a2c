/*
 * Shows a page of comments with an input field, and leaves loading, cancelling, argument reading,
 * view setup and comment creation to subclasses through abstract methods. The hosting activity
 * must implement both RichTextListener and PeopleFilterProvider; onAttach enforces this, and the
 * filter view it supplies is bound to the comment field for @-mentions. onViewCreated starts the
 * first page load only when no adapter exists yet. Later loads come from prefetching near the top
 * of the list or from an activity result. Posting appends the new comment to the local list and
 * scrolls to the end. Clicked links, tags and mentions open deep links, tag search or profiles.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleListFilterView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.MentionEditText;
import com.yahoo.mobile.client.android.flickr.ui.richtext.MentionConstants;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.ArrayList;
import java.util.Date;

/**
 * Base fragment showing a list of comments together with an input field for adding a new one.
 */
public abstract class BaseCommentsFragment extends FlickrBaseFragment implements UriClickListener, TextClickListener, RichTextListener {

    private String logTag = "BaseCommentsFragment";

    /** Set to true to always show the keyboard for this fragment. */
    public boolean showKeyboard;

    public MentionEditText commentEditText;
    public TextView postButton;

    protected String photoId;
    protected FlickrDataHub dataHub;

    // container / fragment dependent members.
    PeopleFilterProvider peopleFilterProvider;
    ListView commentsList;
    RichTextListener personClickListener;
    private View addCommentContainer;
    /**
     * Listener returned by loadPage for the latest request, kept so onDestroy can pass it to
     * cancelRequest.
     */
    private BatchListener<FlickrComment> pendingRequest;

    // instance members.
    boolean commentsLoaded, endReached;
    /**
     * Telemetry source screen, read from the arguments and defaulting to LIGHTBOX; postComment
     * logs analytics only when it is non-null, which means only when arguments were supplied.
     */
    TelemetryScreen fromScreen;

    // members for state.
    CommentsAdapter adapter;
    OptionsOverlayFragment optionsOverlay;
    AlertDialog alertDialog;

    /**
     * Page number handed to loadPage and cancelRequest; prefetchComments runs only once this is
     * above zero.
     */
    int pageNo = 0;
    /**
     * Backing list of loaded comments; postComment appends to it and replaceComment swaps entries
     * in place.
     */
    ArrayList<FlickrComment> comments = new ArrayList<>();
    /**
     * True while a page request is outstanding, so prefetchComments does not start an overlapping
     * load.
     */
    boolean loadingPage = false;
    /**
     * Lets the first onCommentsAdded jump to the newest comment, while later ones keep the current
     * scroll position.
     */
    boolean initialScrollDone = false;
    public CommentChangeListener listener = new CommentsChangeListener(this);

    /**
     * Sets commentsLoaded to true on the given fragment and returns true.
     */
    static boolean markCommentsLoaded(BaseCommentsFragment fragment, boolean loaded) {
        fragment.commentsLoaded = true;
        return true;
    }

    /**
     * Sets endReached to true on the given fragment and returns true.
     */
    static boolean markEndReached(BaseCommentsFragment fragment, boolean reached) {
        fragment.endReached = true;
        return true;
    }

    /**
     * Clears loadingPage so the next prefetch can start a load; returns false.
     */
    static boolean clearLoadingPage(BaseCommentsFragment fragment, boolean loading) {
        fragment.loadingPage = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle savedArgs = getArguments();
        if (savedArgs != null) {
            showKeyboard = savedArgs.getBoolean("EXTRA_KEYBOARD");
            fromScreen = (TelemetryScreen) savedArgs.getSerializable("EXTRA_FROM_SCREEN");
            if (fromScreen == null) {
                fromScreen = TelemetryScreen.LIGHTBOX;
            }
            readArguments(savedArgs);
        }
        // On recreation from saved state the keyboard is not reopened, even if the arguments asked
        // for it.
        if (savedInstanceState != null) {
            showKeyboard = false;
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Both casts must succeed; an activity missing either interface fails attachment with a
        // ClassCastException naming the activity.
        try {
            personClickListener = (RichTextListener) activity;
            peopleFilterProvider = (PeopleFilterProvider)activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPersonClicked and PeopleFilterListViewProvider");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View layout = inflater.inflate(R.layout.fragment_comments, container, false);

        commentsList = (ListView) layout.findViewById(R.id.fragment_comments_comments_list);
        commentEditText = (MentionEditText) layout.findViewById(R.id.add_comment_content);
        postButton = (TextView) layout.findViewById(R.id.add_comment_post);
        postButton.setOnClickListener(new CommentsClickListener(this));
        addCommentContainer = layout.findViewById(R.id.add_comment_container);

        //handling padding
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.general_padding);
        commentsList.setPadding(horizontalPadding, commentsList.getPaddingTop(), horizontalPadding, commentsList.getPaddingBottom());
        addCommentContainer.setPadding(horizontalPadding, addCommentContainer.getPaddingTop(), horizontalPadding, addCommentContainer.getPaddingBottom());
        // The filter view belongs to the activity; it gets the same horizontal padding as the list
        // and is tied to the comment field so mention suggestions follow its text.
        PeopleListFilterView filterView = peopleFilterProvider.getFilterView();
        peopleFilterProvider.getFilterView().setPadding(horizontalPadding, filterView.getPaddingTop(), horizontalPadding, filterView.getPaddingBottom());
        filterView.setMentionEditText(commentEditText);
        commentsList.setRecyclerListener(new CommentsRecycleListener(this));
        setDotsView((FlickrDotsView) layout.findViewById(R.id.fragment_comments_loading_dots));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlickrSession account = AuthManager.getInstance(getActivity()).getSession();
        // photoId is filled from the signed-in account's user id; with no account, dataHub stays
        // null and onDestroy cancels nothing.
        if (account != null && account.getUserId() != null) {
            photoId = account.getUserId();
            dataHub = FlickrConfig.getLoader(getActivity(), photoId);
        }

        commentsList.setVisibility(View.VISIBLE);
        addCommentContainer.setVisibility(View.VISIBLE);

        // The adapter field outlives the view, so a recreated view reattaches the existing adapter
        // and its comments instead of loading again.
        if (adapter == null) {
            adapter = new CommentsAdapter(this);
            commentsList.setAdapter(adapter);
            loadComments(true);
        } else {
            commentsList.setAdapter(adapter);
        }

        setupViews();
        updateViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no signed-in account dataHub stays null, so no cancel is attempted.
        if (dataHub != null && pendingRequest != null) {
            cancelRequest(pageNo, pendingRequest);
            pendingRequest = null;
        }
    }

    protected abstract BatchListener<FlickrComment> loadPage(boolean reload, int pageNo, BatchListener<FlickrComment> listener);

    protected abstract void cancelRequest(int pageNo, BatchListener<FlickrComment> listener);

    protected abstract void readArguments(Bundle args);

    protected abstract void setupViews();

    protected abstract void updateViews();

    /**
     * showLoading is passed to loadPage as its reload flag; the loading dots are turned on only if
     * they are not already showing.
     */
    private void loadComments(boolean showLoading) {
        pendingRequest = loadPage(showLoading, pageNo, new CommentsPageCallback(this));
        loadingPage = true;
        if (!isDotsShown()) {
            setLoadingVisible(true);
        }
    }

    /**
     * Handles uri clicking
     */
    @Override
    public final void openUri(Uri uri) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DeepLinkingActivity.launch(activity, uri, TelemetryScreen.COMMENTS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result reloads the current page, whatever its request or result code.
        loadComments(true);
    }

    @Override
    public final void onTextClicked(String text) {
        FragmentActivity activity = getActivity();
        // Blank text is ignored; for "#sunset" the search term becomes "sunset" and the full text
        // is passed as the second argument.
        if (activity != null && !TextUtil.isBlank(text)) {
            // remove # tag
            TagSearchActivity.start(activity, text.substring(1), text);
        }
    }

    @Override
    public final void onSpanClick(String nsid, boolean includeStreamTiles, boolean newTask) {
        FragmentActivity activity = getActivity();
        // Only nsid is used; the includeStreamTiles and newTask flags are not passed on to the
        // profile screen.
        if (activity != null && nsid != null) {
            ProfileActivity.start(activity, nsid, TelemetryScreen.COMMENTS);
        }
    }

    /**
     * Replaces every loaded comment that has the same id as the given one.
     */
    public final void replaceComment(FlickrComment comment) {
        // Matches by id and replaces every match; entries whose id is null are skipped.
        if (comments != null && comments.size() > 0) {
            for (int i = 0; i < comments.size(); i++) {
                FlickrComment crntComment = comments.get(i);
                if (crntComment.getId() != null && crntComment.getId().equals(comment.getId())) {
                    comments.set(i, comment);
                }
            }
        }
    }

    public final Drawable.Callback createDrawableCallback(TextView view) {
        return new TextViewDrawableCallback(this, view);
    }

    /**
     * Loads the next page of comments once the first visible position is below 24.
     *
     * @param firstVisible The first visible index
     */
    protected final void prefetchComments(int firstVisible) {
        // Example: with firstVisible 10, pageNo 2 and no load in flight, this calls
        // loadComments(false); with firstVisible 30 or pageNo 0 nothing happens.
        if (commentsList != null && firstVisible < 24 && pageNo > 0 && !loadingPage) {
            new StringBuilder("prefetch comments: first visible=").append(firstVisible).append("; loadig page no=").append(pageNo);
            loadComments(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Overlays and dialogs are closed on pause so they do not remain after the user leaves the
        // screen.
        if (optionsOverlay != null) {
            optionsOverlay.popOverlay();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Creates a comment from the entered text.
     *
     * @param text the formatted text.
     * @param rawText the text as typed.
     * @return A comment holding the given text.
     */
    protected abstract FlickrComment createComment(String text, String rawText, Date when);

    protected abstract void showCommentOptions(FlickrComment comment);

    protected abstract void deleteComment(FlickrComment comment);

    protected abstract boolean isPostingBlocked();

    protected abstract FlickrPerson getOwner();

    @Override
    public void onStop() {
        super.onStop();
        // Hides the activity's mention suggestions and drops any half-typed mention when the
        // fragment stops.
        peopleFilterProvider.getFilterView().setVisibility(View.GONE);
        commentEditText.resetMention();
    }

    public final void setKeyboardVisible(boolean visible) {
        if (getActivity() != null) {
            // Showing the keyboard first focuses the comment field; hiding uses that field's
            // window token.
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visible) {
                commentEditText.requestFocus();
                im.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                im.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
            }
        }
    }

    static void postComment(BaseCommentsFragment fragment) {
        // The formatted text, using MentionConstants.TYPE_3, is what gets checked and posted; the
        // raw text is passed alongside as typed.
        String text = fragment.commentEditText.getFormattedText(MentionConstants.TYPE_3);
        String rawText = fragment.commentEditText.getRawText();
        // Whitespace-only input creates no comment, but the field is still cleared below.
        if (TextUtil.trimToNull(text) != null) {
            FlickrComment comment = fragment.createComment(text, rawText, new Date());
            if (fragment.fromScreen != null) {
                FlickrPerson owner = fragment.getOwner();
                // The owner counts as a contact only when getIsContact() returns 1; a null owner
                // counts as not a contact.
                boolean isContact = owner != null && owner.getIsContact() == 1;
                Editable editable = fragment.commentEditText.getEditableText();
                // Any AtMentionSpan in the field marks the comment as containing mentions for
                // analytics.
                AtMentionSpan[] spans = editable.getSpans(0, editable.length(), AtMentionSpan.class);
                boolean hasMentions = spans != null && spans.length > 0;
                AnalyticsTracker.logComment(fragment.fromScreen, isContact, false, hasMentions);
            }
            // The comment is appended locally and the list jumps to its last position, so the new
            // comment is shown at once.
            fragment.comments.add(comment);
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(fragment.commentEditText.getWindowToken(), 0);
            fragment.commentsList.setSelection(fragment.adapter.getCount() - 1);
        }
        // These three steps run whether or not a comment was created, leaving the field empty and
        // the suggestions hidden.
        fragment.commentEditText.setText("");
        fragment.commentEditText.resetMention();
        fragment.peopleFilterProvider.getFilterView().setVisibility(View.GONE);
    }

    // Keeps the scroll position after comments were added above the visible ones; scrolls to the end on the first load.
    static void onCommentsAdded(BaseCommentsFragment fragment, int addedCount) {
        // The position and first child are read before notifyDataSetChanged changes the list.
        // Example: first visible 5 with 20 comments added above gives position 25, restored at the
        // same pixel offset from the top.
        int position = fragment.commentsList.getFirstVisiblePosition() + addedCount;
        View firstChild = fragment.commentsList.getChildAt(0);
        fragment.adapter.notifyDataSetChanged();
        if (!fragment.initialScrollDone) {
            fragment.commentsList.setSelection(fragment.adapter.getCount() - 1);
            fragment.initialScrollDone = true;
            return;
        }
        // If the list has no children yet, no scroll position is restored.
        if (firstChild != null) {
            int top = firstChild.getTop();
            fragment.commentsList.setSelectionFromTop(position, top);
        }
    }
}
