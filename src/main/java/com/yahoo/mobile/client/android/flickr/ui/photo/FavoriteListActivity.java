/*
 * Shows the people who favorited one photo. onCreate sets the title and layout, builds a
 * photo-favorites request from the photo id in the "favoritelist_photoid" intent extra, and passes
 * it to the list view with false as the second init argument.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;
import com.yahoo.mobile.client.android.flickr.ui.PeopleDataListView;

public class FavoriteListActivity extends FlickrBaseActivity2 {
    private PeopleDataListView favoriteList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFlickrActionBar().setTitle(R.string.common_favorites);
        setContentView(R.layout.photo_detail_favorite_list);
        favoriteList = (PeopleDataListView) findViewById(R.id.photo_detail_fav_list);
        // If the extra is absent, getStringExtra returns null, and that null goes straight into
        // the request.
        DataRequest request = DataRequest.forPhotoFavorites(getIntent().getStringExtra("favoritelist_photoid"));
        favoriteList.init(request, false);
    }
}
