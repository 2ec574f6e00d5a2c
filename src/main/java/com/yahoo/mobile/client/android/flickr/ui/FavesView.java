/*
 * Row view built entirely in code, with a square cover on the left and a title and count text to
 * its right. load starts two cache requests, one for the person's info and one for the first page
 * of their favorites, each with a callback that is given this view; clear resets the row before
 * another person is shown.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * The row of a person's albums that stands for their favorites: the latest faved photo as cover,
 * the title and how many photos the person faved.
 */
public class FavesView extends LinearLayout {

    final SquarePhotoView coverView;
    final TextView favesCountView;
    FlickrPhoto coverPhoto;

    public FavesView(Context context) {
        this(context, null);
    }

    public FavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 64 dp in pixels; e.g. density 2.0 gives a 128 px square cover.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
        coverView = new SquarePhotoView(context);
        addView(coverView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // The text padding is a quarter of the cover size; e.g. 32 px beside a 128 px cover.
        int padding = size / 4;
        texts.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(context);
        title.setText(R.string.legacy_faves_title);
        texts.addView(title);
        favesCountView = new TextView(context);
        texts.addView(favesCountView);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads the favorites count and the cover of the person's favorites.
     *
     * @param userId the nsid of the person
     * @param forceRefresh load from the server even when the caches hold the data
     */
    public void load(String userId, boolean forceRefresh) {
        FlickrDataHub session = FlickrConfig.getLoaderForUser(getContext());
        // With no user session or no id nothing loads, and the row keeps what it shows.
        if (session == null || userId == null) {
            return;
        }
        if (forceRefresh) {
            // Only the person info entry is invalidated; the favorites request below is made the
            // same way either way.
            session.personInfoCache.invalidate(userId);
        }
        session.personInfoCache.getOrLoad(userId, false, new FavesDialogs(this));
        // Only page 1 of the favorites is asked for.
        session.userFavoritesCache.getOrLoad(new RequestBuilder(userId).setPage(1).build(), false,
                new FavesPhotoCallback(this));
    }

    /** Empties the row before it shows another person's favorites. */
    public void clear() {
        coverPhoto = null;
        // Null text empties the count view.
        favesCountView.setText(null);
        coverView.showEmpty();
    }
}
