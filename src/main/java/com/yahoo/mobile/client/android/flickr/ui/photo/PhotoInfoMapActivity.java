/*
 * Shows the same photo info screen as PhotoInfoActivity, built on FlickrBaseActivity instead.
 * Serialized common and detail items from the intent feed a new PhotoDetailPresenter, which gets
 * three load listeners and is then bound to PhotoInfoView and drawn. The edit menu item is handled
 * by the info view, and activity results go to that view before the base class.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

public class PhotoInfoMapActivity extends FlickrBaseActivity {

    PhotoInfoView infoView;
    PhotoDetailPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_info_layout); 
        infoView = (PhotoInfoView)findViewById(R.id.photo_info_view);
        
        Intent intent = getIntent();
        // These keys must match the ones the launching code uses for its Serializable extras; a
        // missing extra gives null.
        DataItem.PhotoCommonDataItem common = (DataItem.PhotoCommonDataItem)intent.getSerializableExtra("photo_common_data");
        DataItem.PhotoDetailDataItem detail = (DataItem.PhotoDetailDataItem) intent.getSerializableExtra("photo_detail_data");
        
        presenter = new PhotoDetailPresenter(this, null);
        presenter.setData(common, detail);
        presenter.setListener(new PhotoInfoMapPhotoLoadListener(this));
        presenter.setListener(new PhotoInfoMapCommentsLoadListener(this));
        presenter.setListener(new PhotoInfoMapSharingLoadListener(this));
        
        infoView.setPhotoData(presenter);
        infoView.updateAllViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for menu_edit after infoView.editPhoto runs. Any other item returns whatever
        // the base class returns.
        boolean handle = true;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                infoView.editPhoto();
                break;
                
            default:
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view handles the result first, then the base activity gets the same arguments.
        infoView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }    
}
