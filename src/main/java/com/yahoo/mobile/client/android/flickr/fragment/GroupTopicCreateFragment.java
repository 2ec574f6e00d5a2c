/*
 * Collects the subject and body of a new discussion topic and hands them to a TopicCreateListener
 * when the header's done action fires. The listener is found when the fragment attaches, from the
 * parent fragment first and then the activity, and attaching fails if neither implements it. Done
 * and cancel listeners are built with this fragment and call postTopic or hasContent.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.CustomFontEditText;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;

public class GroupTopicCreateFragment extends FlickrBaseFragment {

    private FlickrHeaderView header;
    /**
     * Receives the submitted subject and body; set in onAttach and never null after it returns.
     */
    TopicCreateListener listener;
    CustomFontEditText subjectEdit;
    CustomFontEditText contentEdit;

    public GroupTopicCreateFragment() {}

    public static GroupTopicCreateFragment newInstance(String groupId) {
        GroupTopicCreateFragment fragment = new GroupTopicCreateFragment();

        Bundle args = new Bundle();
        args.putString("bundle_group_id", groupId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof TopicCreateListener) {
            listener = (TopicCreateListener) getParentFragment();

        } else if (getActivity() instanceof TopicCreateListener) {
            listener = (TopicCreateListener) getActivity();

        } else {
            throw new IllegalArgumentException("Parent must implement TopicCreateListener");
        }
    }



    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_create, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        header = (FlickrHeaderView) view.findViewById(R.id.topic_create_header_view);
        subjectEdit = (CustomFontEditText) view.findViewById(R.id.topic_create_subject);
        contentEdit = (CustomFontEditText) view.findViewById(R.id.topic_create_content);

        // The done action of the header is labelled as the post button.
        header.setDoneText(getResources().getString(R.string.group_discussion_post_button));

        header.setDoneListener(new TopicDoneListener(this));
        header.setCancelListener(new TopicCancelListener(this));
    }

    /**
     * True if either field holds any text; whitespace alone counts as content, since
     * TextUtils.isEmpty only checks length.
     */
    public final boolean hasContent() {
        String subject = subjectEdit.getText().toString();
        String content = contentEdit.getText().toString();

        return !TextUtils.isEmpty(subject) || !TextUtils.isEmpty(content);
    }

    /**
     * Passes the raw text of both fields, empty or not, with no trimming or checks of its own.
     */
    final void postTopic() {
        String subject = subjectEdit.getText().toString();
        String content = contentEdit.getText().toString();
        listener.onSubmit(subject, content);
    }
}
