/*
 * Comment stream for one photo, built on the hooks of BaseCommentsFragment. It reads the photo id,
 * owner and code from the arguments, loads comment pages through the data hub's comment loader,
 * queues added and deleted comments on the comment queue, and opens the edit screen for a
 * comment's options. The photo object arrives later through setPhoto, which builds the header
 * renderers and sets whether the input is enabled. Until then posting is blocked and both view
 * hooks return early.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.EditCommentActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.PersonTagAction;
import com.yahoo.mobile.client.android.flickr.cache.TagOperationType;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

/**
 * Comment stream of a single photo.
 */
public class CommentsFragment extends BaseCommentsFragment implements UriClickListener,
        TextClickListener, RichTextListener {

    private static final String TAG = "CommentsFragment";

    /**
     * Id from EXTRA_PHOTO_ID; every request, queue call and edit screen in this class uses it.
     */
    private String photoId2;
    private String photoGpOwner;
    private String photoGpCode;

    /**
     * Null until setPhoto is called.
     */
    FlickrPhoto photo;

    /**
     * All five values go into the arguments; readArguments reads back the three strings.
     */
    public static CommentsFragment newInstance(String photoId,
                                               String gpOwner,
                                               String gpCode,
                                               boolean keyboard,
                                               TelemetryScreen fromScreen) {
        CommentsFragment fragment = new CommentsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_PHOTO_ID", photoId);
        args.putString("EXTRA_PHOTO_GP_OWNER", gpOwner);
        args.putString("EXTRA_PHOTO_GP_CODE", gpCode);
        args.putBoolean("EXTRA_KEYBOARD", keyboard);
        args.putSerializable("EXTRA_FROM_SCREEN", fromScreen);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final void updateViews() {
        // Nothing happens until both the input view and the photo exist.
        if (commentEditText == null || photo == null) return;

        // A value of -1 leaves the input as it is; otherwise it is either disabled with a gray
        // notice and a hidden post button, or enabled with the keyboard shown according to
        // showKeyboard.
        if (photo.getCanComment() != -1) {
            if (!photo.canComment()) {
                commentEditText.setText(getResources().getString(R.string.comments_view_disable));
                commentEditText.setTextColor(getResources().getColor(R.color.gray));
                commentEditText.setEnabled(false);
                postButton.setVisibility(View.INVISIBLE);
            } else {
                commentEditText.setEnabled(true);
                postButton.setVisibility(View.VISIBLE);
                setKeyboardVisible(showKeyboard);
            }
        }
    }

    //region Base comments overrides
    @Override
    public final boolean isPostingBlocked() {
        // Blocked when the photo is missing, when getCanComment is -1, or when canComment is
        // false; the -1 case is the one updateViews leaves untouched.
        return photo == null || photo.getCanComment() == -1 || !photo.canComment();
    }

    @Override
    protected final void setupViews() {
        if (photo == null) {
            return;
        }

        FlickrPerson user = photo.getOwner();
        // With no owner, no renderers are built and the listener is not called.
        if (user != null) {
            RichCommentsRenderer photoTitle = null;
            // A title renderer is made only for a title that is not blank after trimming, and
            // likewise for the description; either may reach the listener as null.
            if (TextUtil.trimToNull(photo.getTitle()) != null) {
                photoTitle = new RichCommentsRenderer(CommentsFragment.this, user, photo.getUploadedDate(), true);
            }

            DescriptionTextRenderer photoDescription = null;
            if (TextUtil.trimToNull(photo.getDescription()) != null) {
                photoDescription = new DescriptionTextRenderer(this, user, photo.getUploadedDate(), false);
            }

            listener.onCommentChanged(photoTitle, photoDescription);
        }
    }

    @Override
    protected final void readArguments(Bundle args) {
        photoId2 = args.getString("EXTRA_PHOTO_ID");
        photoGpOwner = args.getString("EXTRA_PHOTO_GP_OWNER");
        photoGpCode = args.getString("EXTRA_PHOTO_GP_CODE");
        // A missing id finishes the activity when one is attached; a missing owner or code is
        // allowed and stays null.
        if (photoId2 == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected final void cancelRequest(int pageNo, BatchListener<FlickrComment> listener) {
        // Unregisters the listener from the request for this id and page.
        dataHub.photoCommentLoader.unregister(new RequestBuilder(photoId2).setPage(pageNo).build(), listener);
    }

    @Override
    protected final BatchListener<FlickrComment> loadPage(boolean purge, int pageNo, BatchListener<FlickrComment> listener) {
        // The page start goes into the page field, and the owner and code go into the title and
        // subtitle.
        RequestBuilder builder = new RequestBuilder(photoId2).setPage(pageNo).setTitle(photoGpOwner).setSubtitle(photoGpCode);
        // The purge flag is passed straight through, and the loader's result is returned as is.
        return dataHub.photoCommentLoader.getOrLoad(builder.build(), purge, listener);
    }

    @Override
    protected final FlickrComment createComment(String message, String replyLink, Date date) {
        FlickrPerson flickrUser = getOwner();

        // a non-blank comment on a photo owned by this user also queues a tag action
        String commentMessage = commentEditText.getRawText();
        // The tag action needs a non-blank raw text, an owner held in the photo info cache, and
        // photoId equal to that owner's nsid.
        if (!TextUtil.isBlank(commentMessage) && flickrUser != null && photoId.equals(flickrUser.getNsid())) {
            Date actionDate = new Date();
            TagOperationType action = TagOperationType.ADD_TAG;
            android.net.Uri albumId = null;
            long timeStamp = 0;

            // Queued with the current time, ADD_TAG, this photo's id, no album, a zero timestamp,
            // the raw text, and -1 for the four remaining numbers.
            dataHub.tagQueue.enqueueTag(new PersonTagAction(actionDate, action, photoId2, albumId, timeStamp,
                    commentMessage, -1, -1, -1, -1));
        }

        // The comment is queued in every case, using the message argument rather than the raw
        // text.
        return dataHub.commentQueue.addComment(photoId2, photoGpOwner, photoGpCode, message, replyLink, date);
    }

    @Override
    protected final FlickrPerson getOwner() {
        // Read from the photo info cache, not from the photo field, so it is null whenever the
        // cache does not hold the photo.
        FlickrPhoto photo = dataHub.photoInfoCache.getCachedPhoto(photoId2);
        if (photo != null) {
            return photo.getOwner();
        }

        return null;
    }

    @Override
    protected final void showCommentOptions(FlickrComment comment) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Sends the comment's id and content to the edit screen; does nothing when detached.
            EditCommentActivity.startPhotoComment(activity, photoId2, photoGpOwner, photoGpCode, comment.getId(), comment.getContent());
        }
    }

    @Override
    protected final void deleteComment(FlickrComment comment) {
        // The delete is queued with the current time.
        dataHub.commentQueue.deleteComment(photoId2, comment.getId(), new Date());
    }
    //endregion

    /**
     * Sets new photo object to be used.
     *
     * @param photo new photo to use in this instance
     */
    public final void setPhoto(FlickrPhoto photo) {
        this.photo = photo;

        // The header renderers are built before the input state is set; with a null photo both
        // steps return without changing anything.
        setupViews();
        updateViews();
    }
}
