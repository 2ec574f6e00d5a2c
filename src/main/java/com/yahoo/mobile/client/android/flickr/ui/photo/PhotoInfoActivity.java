/*
 * Shows a photo's info screen from two serialized data items passed in the launching intent.
 * onCreate builds a PhotoDetailPresenter from those items, registers three load listeners, hands
 * the presenter to PhotoInfoView and draws every view once. Activity results go to the info view
 * before the base class handles them.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity2;

public class PhotoInfoActivity extends FlickrBaseActivity2 {

    PhotoInfoView infoView;
    PhotoDetailPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_info_layout); 
        infoView = (PhotoInfoView)findViewById(R.id.photo_info_view);
        
        Intent intent = getIntent();
        // Both items are read with getSerializableExtra under these keys, so the caller must put
        // them as Serializable extras. A missing key gives null.
        DataItem.PhotoCommonDataItem common = (DataItem.PhotoCommonDataItem)intent.getSerializableExtra("photo_common_data");
        DataItem.PhotoDetailDataItem detail = (DataItem.PhotoDetailDataItem) intent.getSerializableExtra("photo_detail_data");
        
        presenter = new PhotoDetailPresenter(this, null);
        presenter.setData(common, detail);
        presenter.setListener(new PhotoInfoPhotoLoadListener(this));
        presenter.setListener(new PhotoInfoCommentsLoadListener(this));
        presenter.setListener(new PhotoInfoSharingLoadListener(this));
        
        infoView.setPhotoData(presenter);
        infoView.updateAllViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The info view sees each result before the base activity does.
        infoView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }    
}
