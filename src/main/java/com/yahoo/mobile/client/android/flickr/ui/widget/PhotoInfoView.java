/*
 * A compound view that inflates R.layout.photo_info into itself and shows a thumbnail, a title and
 * one secondary text. One show overload takes a stored PhotoInfo, fetches its thumbnail through
 * IconDownloadQueue and picks the author or the description by showOption. The other takes an
 * upload operation with a bitmap supplied by the caller. Both set their texts through showTexts.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.util.PhotoInfo;

public class PhotoInfoView extends LinearLayout {

    /** What the view shows under the photo: its author, or its description. */
    public enum ShowOption {
        ShowAuthor,
        ShowDescription
    }

    public ImageView thumbnail = null;
    /**
     * Defaults to the author. The choice is read only inside show(PhotoInfo), so setShowOption
     * must be called before that call to take effect.
     */
    ShowOption showOption = ShowOption.ShowAuthor;
    ActivityFeedLoader photoData = null;

    public PhotoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view with true makes the layout's views children of this one, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.photo_info, this, true);

        thumbnail = (ImageView) findViewById(R.id.photo_info_thumbnail);
        EllipsizingTextView description = (EllipsizingTextView) findViewById(R.id.account_own_photo_description);
        // Caps the description at three lines before any text is set.
        description.setMaxLines(3);
    }

    public void setShowOption(ShowOption showOption) {
        this.showOption = showOption;
    }

    /**
     * Shows a photo the database holds: its thumbnail, its title and, by the show option, its
     * author or its description.
     */
    public void show(PhotoInfo photoInfo) {
        showTexts(photoInfo.getTitle(), showOption == ShowOption.ShowAuthor ? photoInfo.getUserName()
                : photoInfo.getDescription());
        // Hands the image view, the active account id and all of the photo's fetch fields to the
        // shared IconDownloadQueue, which fills thumbnail.
        IconDownloadQueue.getInstance().loadPhotoIcon(getContext(), thumbnail,
                FlickrApplication.getInstance().getActiveAccountId(), photoInfo.getPhotoSID(),
                photoInfo.getServer(), photoInfo.getFarm(), photoInfo.getSecret(), photoInfo.getMedia(),
                photoInfo.getMediaStatus(), photoInfo.getNeedInterstitial(), photoInfo.getStorageType());
    }

    /** Shows a photo waiting to be uploaded: the given thumbnail, its title and description. */
    public void show(MultipleUploadDataStructure.UploadOperation operation, Bitmap thumbnailBitmap) {
        // The upload overload ignores showOption and always shows the description.
        thumbnail.setImageBitmap(thumbnailBitmap);
        showTexts(operation.title, operation.description);
    }

    /**
     * Looks up both text views on every call instead of caching them; the description view is the
     * same one capped at three lines in the constructor.
     */
    private void showTexts(String title, String text) {
        ((TextView) findViewById(R.id.photo_info_title)).setText(title);
        ((TextView) findViewById(R.id.account_own_photo_description)).setText(text);
    }
}
