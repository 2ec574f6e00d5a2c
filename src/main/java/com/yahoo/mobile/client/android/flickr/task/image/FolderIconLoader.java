/*
 * Shows an album's cover in an image view in two steps. First the engine is asked for the album's
 * info. On success, the primary photo's URL at the wanted edge length is handed to the shared
 * image loader, on the view's thread. The view is tagged with the album id before the request, and
 * the tag is checked again when the answer arrives, so a view that meanwhile shows another album
 * is not overwritten.
 */
package com.yahoo.mobile.client.android.flickr.task.image;

import android.content.Context;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Loads the covers of albums (their primary photos) into image views: the engine is asked for the
 * album's primary photo, which the app's image loader then shows.
 */
public class FolderIconLoader<T extends DataItem.FolderDataItem> {

    private final Context context;

    public FolderIconLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows the album's cover in the view, or the view's placeholder while it loads.
     *
     * @param forceReload not used: the image loader keeps loaded images fresh
     * @param size the size of the cover; null for the smallest square
     */
    public void load(final ImageView view, T folder, boolean forceReload,
            final FlickrAPIConstants.PhotoSize size) {
        if (view == null || folder == null) {
            return;
        }
        final String setId = folder.dataSource.id;
        // Any load the image loader still has pending for this view is cancelled before the
        // placeholder goes in.
        ImageLoader.cancelLoad(view);
        view.setImageResource(ImageLoader.pickPlaceholder(setId));
        // The tag records which album the view is now waiting for; the posted runnable compares
        // against it.
        view.setTag(R.id.folder_icon_loader_tag, setId);
        FlickrFactory.getFlickr().getPhotosetInfo(setId, null, null, null, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                FlickrPhotoSet set = getPhotoset();
                FlickrPhoto primary = set == null ? null : set.getPrimary();
                // A missing set or primary photo leaves url null, and the view then keeps its
                // placeholder. For example, size Thumbnail asks for the URL at edge 100.
                final String url = primary == null ? null : primary.getUrl(edge(size));
                // view.post runs the work on the thread that owns the view, since the view is
                // touched there.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // a view that shows another album meanwhile keeps it
                        if (url != null && setId.equals(view.getTag(R.id.folder_icon_loader_tag))) {
                            ImageLoader.loadImage(setId, url, ImageLoader.pickPlaceholder(setId), view);
                        }
                    }
                });
                return 0;
            }
        });
    }

    public void loadIcon(ImageView view, T folder, boolean forceReload,
            FlickrAPIConstants.PhotoSize size) {
        // Forwards all arguments to load unchanged.
        load(view, folder, forceReload, size);
    }

    /** @return the longest edge of the photo size */
    private static int edge(FlickrAPIConstants.PhotoSize size) {
        // A null size maps to 75, the same edge as SmallSquare.
        if (size == null) {
            return 75;
        }
        switch (size) {
            case SmallSquare:
                return 75;
            case Thumbnail:
                return 100;
            case Size240:
                return 240;
            case Size500:
                return 500;
            case Size640:
                return 640;
            default:
                // Every size not listed above gets 1024.
                return 1024;
        }
    }
}
