/*
 * Shows one group discussion topic with its replies and lets permitted members post a reply.
 * onCreate binds the views, then reads the topic and group from the launching intent, binds the
 * topic header and requests the last page of replies through TopicRepliesTask. loadReplies works
 * in two passes: with no pendingReplies it dispatches a request and shows a blocking progress
 * dialog, and once pendingReplies is set a later call copies them into the adapter and clears the
 * field. The mention callbacks from the editor and contact list all route through
 * setContactFilterVisible, which acts only while the input method is active.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PageRange;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.AddTopicReplyTask;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.TopicRepliesTask;
import com.yahoo.mobile.client.android.flickr.task.image.AvatarLoader;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.LoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactFilterView;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.MentionEditText;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;

import java.util.List;

public class GroupTopicDetailActivity extends FlickrBaseActivity implements MentionEditListener, ContactSelectListener {

    private InputMethodManager inputMethodManager;
    ListView replyList;
    private ImageView addButton;
    /**
     * Created in loadIntentData before bindHeader runs, because bindHeader loads the topic
     * author's avatar through it.
     */
    AvatarLoader<DataItem.PeopleCommonDataItem> imageLoader = null;
    private DataItem.TopicCommonDataItem topicItem = null;
    private DataItem.GroupDetailDataItem groupDetail = null;
    ReplyListAdapter adapter = new ReplyListAdapter(this);
    TopicRepliesTask currentRequest = null;
    private APITaskListener responseListener = new RepliesLoadedListener(this);
    List<DataItem.ReplyDataItem> pendingReplies;
    /**
     * Pages are 1-based: currentPage starts equal to totalPages so the newest replies load first.
     */
    int totalPages;
    int currentPage;
    private LoadingDialog progressDialog;
    private View headerView;
    private ImageView authorIcon;
    MentionEditText commentEditor;
    private ContactFilterView contactFilter;
    String showLastLabel;
    String showAllLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_topic_detail);
        // Must run before loadIntentData, which enables or disables addButton and commentEditor
        // and fills replyList.
        initViews();
        loadIntentData();
        // Fetched after loading because only later calls use it: submitReply hides the keyboard
        // and setContactFilterVisible checks isActive.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Analytics.setSpaceId("_group_topic");
        Analytics.logPageView("grouptopic");
    }

    private void initViews() {
        replyList = (ListView) findViewById(R.id.group_reply_list);
        authorIcon = (ImageView) findViewById(R.id.photo_comments_author_icon);
        commentEditor = (MentionEditText) findViewById(R.id.photo_comments_content);
        addButton = (ImageView) findViewById(R.id.photo_comments_add);
        headerView = getLayoutInflater().inflate(R.layout.group_topic_header, null);
        contactFilter = ((ContactFilterView) findViewById(R.id.photo_comments_contact_filter));
        contactFilter.showListOnly();
        contactFilter.setMentionEditor(commentEditor);
        contactFilter.setOnSelecteContactListener(this);
        commentEditor.setOnMentionEditListener(this);
    }

    private void loadIntentData() {
        Intent startIntent = getIntent();
        topicItem = startIntent.getParcelableExtra("topic_item");
        groupDetail = startIntent.getParcelableExtra("group_detail_item");

        // Replying is allowed only when memberStatus is 1 and restrictionStatus is 0; otherwise no
        // click listener is attached and both the editor and the add button are disabled.
        if (groupDetail.memberStatus == 1 && groupDetail.restrictionStatus == 0) {
            addButton.setOnClickListener(new AddReplyClickListener(this));
        } else {
            commentEditor.setEnabled(false);
            addButton.setEnabled(false);
        }
        imageLoader = new AvatarLoader<DataItem.PeopleCommonDataItem>(this);
        imageLoader.load(authorIcon, AccountUtils.getCurrentUser(this), false, null);

        bindHeader(topicItem, headerView);
        // The header is added before setAdapter below, the order ListView has long required for
        // header views.
        replyList.addHeaderView(headerView);

        // 50 replies per page; start at the last page
        if (topicItem.replyCount > 0) {
            // Example: 120 replies give (119 / 50) + 1 = 3 pages and 50 replies give 0 + 1 = 1
            // page; with no replies the else branch still uses one page so the first request has a
            // valid page.
            currentPage = totalPages = ((topicItem.replyCount - 1) / 50) + 1;
        } else {
            currentPage = totalPages = 1;
        }
        replyList.setAdapter(adapter);

        if (totalPages > 0) {
            // On this first call pendingReplies is still null, so this dispatches the request for
            // currentPage.
            loadReplies();
        }

        showLastLabel = getString(R.string.photo_detail_show_last_comments);
        showAllLabel = getString(R.string.photo_detail_show_all_comments);
    }

    /**
     * Fills the topic header: title, the message parsed from HTML by FlickrHtmlParser, creation
     * time and author; the author name and avatar share one AuthorClickListener.
     */
    private void bindHeader(DataItem.TopicCommonDataItem topicItemm, View headerView) {
        ((TextView) headerView.findViewById(R.id.group_topic_title)).setText(topicItemm.title);
        TextView contentTextView = (TextView) headerView.findViewById(R.id.photo_comments_item_comment);
        CharSequence content = FlickrHtmlParser.parse(topicItemm.message, contentTextView, true);
        contentTextView.setText(content);

        String replyTime = Analytics.formatTime(topicItemm.dateCreated);
        ((TextView) headerView.findViewById(R.id.photo_comments_item_time)).setText(replyTime);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.group_topic_author);
        imageLoader.load(imageView, topicItemm.getOwnerItem(), false,
                PhotoSize.SmallSquare);

        TextView authorNameTextView = (TextView) headerView.findViewById(R.id.photo_comment_item_author_name);
        authorNameTextView.setText(topicItemm.owner.name);
        authorNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        AuthorClickListener listener = new AuthorClickListener(this, topicItemm);
        authorNameTextView.setOnClickListener(listener);
        imageView.setOnClickListener(listener);
    }

    private void showProgress() {
        // Creates a dialog only when none is showing, so repeated calls never stack dialogs; it is
        // not cancelable, so it stays up until hideProgress runs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgress builds a fresh dialog.
            progressDialog = null;
        }
    }

    final void loadReplies() {
        if (pendingReplies != null) {
            // Replies were already fetched; show them
            adapter.showMore = currentPage != 0;
            // The label depends on the page: page 1 gets showAllLabel and any other page gets
            // showLastLabel, each formatted with the page size 50.
            if (currentPage == 1) {
                adapter.moreLabel = String.format(showAllLabel, 50);
            } else {
                adapter.moreLabel = String.format(showLastLabel, 50);
            }

            // Replaces the adapter's list instead of appending, so only one page is displayed at a
            // time.
            adapter.replies.clear();
            adapter.replies.addAll(pendingReplies);
            adapter.notifyDataSetChanged();
            // Cleared so the next call fetches from the server instead of re-showing the same
            // replies.
            pendingReplies = null;
        } else {
            PageRange dataRange = new PageRange(currentPage, 50);
            // Kept in currentRequest so the dispatched request can be reached after this method
            // returns.
            currentRequest = TopicRepliesTask.create(responseListener, topicItem.id, dataRange);
            TaskDispatcher.getInstance().execute(currentRequest);
            showProgress();
        }
    }

    final void submitReply() {
        String content = commentEditor.getFormattedStringToCommit();
        if (content != null) {
            content = content.trim();
        }
        // Input that is null or only whitespace, such as "   ", trims to empty and gets a toast
        // instead of a request.
        if (content == null || content.length() == 0) {
            Toast.makeText(this, R.string.group_topic_add_reply_invalid_input, Toast.LENGTH_SHORT).show();
        } else {
            // The keyboard is hidden before the blocking progress dialog appears.
            inputMethodManager.hideSoftInputFromWindow(commentEditor.getWindowToken(), 0);
            AddTopicReplyTask task = AddTopicReplyTask.create(new AddReplyResultListener(this), groupDetail.id, topicItem.id, content);
            TaskDispatcher.getInstance().execute(task);
            showProgress();

            com.yahoo.uda.yi13n.AnalyticsParams params = new com.yahoo.uda.yi13n.AnalyticsParams();
            params.put("type", "groupTopic");
            Analytics.logEvent("Comment", params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideContactFilter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMentionTextChanged(String query) {
        //do nothing;
    }

    @Override
    public void onMentionStarted() {
        setContactFilterVisible(true);
    }

    @Override
    public void onContactSelected(DataItem.PeopleDataItem item) {
        setContactFilterVisible(false);
    }

    public void onMentionTriggered(int position) {
        setContactFilterVisible(true);
    }

    @Override
    public void onMentionCancelled() {
        setContactFilterVisible(false);
    }

    @Override
    public void onFilterResults(int count) {
    }

    final void setContactFilterVisible(boolean visible) {
        // While the input method is not active, this call changes nothing.
        if (inputMethodManager.isActive()) {
            if (visible) {
                contactFilter.setVisibility(View.VISIBLE);
            } else {
                contactFilter.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // While the contact list is showing, back closes it instead of leaving the screen.
        if (contactFilter.isShown()) {
            setContactFilterVisible(false);
        } else {
            super.onBackPressed();
        }

    }

    private void hideContactFilter() {
        // Unlike setContactFilterVisible this hides the list without checking the input method,
        // and it resets the editor's mention position; any exception from that reset is printed
        // and swallowed so stopping continues.
        contactFilter.setVisibility(View.GONE);
        try {
            contactFilter.getMentionEditor().resetAtPosition();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
