package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchCallback;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchTarget;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.ui.FetcherPagerAdapter;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSource;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FetchImageScaleType;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * A pager adapter that provides {@link PhotoSource} objects for the photos of a fetcher
 */
public class FlickrPhotoPagerAdapter extends FetcherPagerAdapter
        implements PrefetchCallback<FlickrPhoto> {
    
    // Tag for logging
    @SuppressWarnings("unused")
    private static final String TAG = "z";
    /**
     * Scale type restored on views being destroyed and used to size prefetches.
     */
    private FetchImageScaleType scaleType = FetchImageScaleType.FETCH_CENTER_INSIDE;
    private ResultListener<FlickrPerson> ownerListener = new MembershipListener(this);
    private PhotoRecordListener viewConfig;
    private FlickrDataHub dataHub;
    private DiskCacheBackend<FlickrPhoto> photos;
    private int itemCount;

    /**
     * Default constructor that requires a cache backend in order to build a
     * ready-to-use adapter.
     * 
     * @param loader
     *            Provides the loader used to look up photo owners
     * @param fetcher
     *            Provide a cache that contains photo details for provisioning
     *            to the pager
     * @param config
     *            Overlay listener passed to every photo source
     */
    public FlickrPhotoPagerAdapter(final FlickrDataHub loader, DiskCacheBackend<FlickrPhoto> fetcher, PhotoRecordListener config) {
        if (loader == null || fetcher == null) { throw new IllegalArgumentException(); }

        viewConfig = config;
        dataHub = loader;
        photos = fetcher;
        // Remembers the size at build time so getCount can detect later changes in the backend.
        itemCount = fetcher.size();
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        // If the backend grew or shrank since the last check, the pager is refreshed before the
        // new count is given.
        final int count = photos.size();
        if (itemCount != count) {
            new StringBuilder("Expected adapter item count: ").append(itemCount).append(", found: ").append(count);
            itemCount = count;

            // Doing explicit data invalidation
            notifyDataSetChanged();
        }
        return itemCount;
    }

    @Override
    public void notifyDataSetChanged() {
        // Resyncs the cached count so getCount does not see a mismatch again right away.
        itemCount = photos.size();
        super.notifyDataSetChanged();
    }

    @Override
    public final PhotoSource getPhoto(final int position) {
        return createPage(position);
    }

    private PhotoSource createPage(final int position) {
        final FlickrPhoto object = photos.getEntry(position);

        if (object == null) {
            // Not available yet
            return null;
        }
        // Asks for the owner's data whenever a page is built, including pages built only for
        // prefetch.
        FlickrPerson owner = object.getOwner();
        if (null != owner) {
            dataHub.personInfoCache.getOrLoad(owner.getNsid(), false, ownerListener);
        }

        int totalCount = photos.size();
        // Within 10 photos of the end it asks the backend for more; of 50 photos, position 41 and
        // later trigger it.
        if (totalCount > 0 && totalCount - position < 10) {
            // Close to the end of the loaded photos, request more content
            photos.flush();
        }

        Flickr flickr = FlickrFactory.getFlickr();

        final FlickrPhotoSource photoSource = new FlickrPhotoSource(flickr, object);
        photoSource.setOverlayListener(viewConfig);
        return photoSource;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        PhotoView photoView = (PhotoView) view;
        // Restore the scale type of every item before it is removed
        photoView.setScaleType(scaleType);
        photoView.reset();
        ViewPager pager = (ViewPager)collection;
        pager.removeView((View)view);
    }

    /** {@inheritDoc} */
    @Override
    public final void requestPrefetch(int relativeToCurrentPosition, boolean placeholderOnly, PrefetchTarget<FlickrPhoto> target) {
        // Full-size prefetch needs the reference size to compute a decode size; placeholders do
        // not.
        if (!placeholderOnly && (width <= 0 || height <= 0)) {
            // If the requested fetch is not for placeholder, an invalid reference size is not
            // okay
            return;
        }

        // getCount here may also trigger a refresh if the backend size changed.
        if (relativeToCurrentPosition < 0 || relativeToCurrentPosition >= getCount()) {
            // Item is locating out of adapter range
            return;
        }

        PhotoSource photoSource = createPage(relativeToCurrentPosition);
        if (photoSource == null) {
            // Photo source is missing for some reason
            return;
        }

        FlickrPhoto flickrPhoto = photoSource.getPhoto();
        if (flickrPhoto == null) {
            // Photo is missing for some reason
            return;
        }

        if (placeholderOnly) {
            target.prefetchItem(flickrPhoto);
        } else {
            float width = flickrPhoto.getWidth();
            float height = flickrPhoto.getHeight();
            float ratio;
            if (width > 0 && height > 0) {
                // Aspect ratio of the photo; a 1600x800 photo gives 2.0.
                ratio = width / height;
            } else {
                // Default ratio is 1:1
                ratio = 1.0F;
            }

            FlickrDecodeSize flickrDecodeSize = FlickrDecodeSize.getSize(ratio, this.width, this.height, scaleType);
            // The larger side of the decode size chooses which photo size to fetch.
            target.prefetchItemWith(flickrPhoto, PhotoSize.forDimension(Math.max(flickrDecodeSize.width, flickrDecodeSize.height)));
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as changed, so the pager rebuilds all pages after each refresh.
        return PagerAdapter.POSITION_NONE;
    }

}
