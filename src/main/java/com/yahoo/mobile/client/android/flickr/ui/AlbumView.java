/*
 * A square, checkable album tile showing an album's primary photo and its title. setPhotoSet binds
 * an album: it clears the old photo, sets the title, loads the primary photo and queues that
 * photo's id with the user's view tracker. clear empties the tile. Checking shows a highlight
 * color as the foreground.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

public class AlbumView extends FrameLayout implements Checkable {

    private TextView titleView;
    private SquarePhotoView photoView;
    private FlickrPhotoSet photoSet;
    private boolean checked;

    // shown as foreground while the view is checked
    private ColorDrawable selectedForeground;

    public AlbumView(Context context) {
        super(context);
        initViews(context);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width, which
        // keeps the tile square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.album_view, this, true);
        photoView = (SquarePhotoView)findViewById(R.id.album_view_photo);
        titleView = (TextView)findViewById(R.id.album_view_title);
        // The highlight drawable is built once here and reused on every check.
        selectedForeground = new ColorDrawable(getResources().getColor(
                R.color.album_selected_foreground));
    }

    /**
     * Unlike setPhotoSet with null, clear also blanks the title text.
     */
    public final void clear() {
        titleView.setText("");
        photoView.clear();
        photoSet = null;
    }

    public final FlickrPhotoSet getPhotoSet() {
        return this.photoSet;
    }

    public final void setPhotoSet(final FlickrPhotoSet photoSet,
                                  boolean needAnimation) {
        // The old photo is cleared before the null check, so passing null empties the image but
        // keeps the previous title.
        photoView.clear();
        this.photoSet = photoSet;
        if (this.photoSet == null) {
            return;
        }
        if (this.photoSet.isAutoUploads()) {
            titleView.setText(getResources().getString(R.string.album_auto_upload_title));
        } else {
            titleView.setText(this.photoSet.getTitle());
        }

        this.photoSet.getCountPhotos();
        this.photoSet.getCountVideos();

        photoView.setPhoto(this.photoSet.getPrimary());

        final FlickrDataHub dataHub = FlickrConfig.getLoaderForUser(this.getContext());
        String id = photoSet.getPrimary() == null ? null : this.photoSet.getPrimary().getId();
        // View tracking is skipped when no data hub exists for this context or the album has no
        // primary photo.
        if ( dataHub != null && id != null ) {
            dataHub.viewTracker.enqueue(id);
        }

    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // A null foreground removes the highlight.
        setForeground(checked ? selectedForeground : null);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        setChecked(!this.isChecked());
    }
}
