/*
 * Opens the full-screen map at the presenter's location, with the region as the address label and
 * the detail data's id as the photo.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

/** The address of the nearby photos opens the place on the map. */
class NearbyAddressClickListener implements android.view.View.OnClickListener {
    private final PhotosNearbyView view;
    private final PhotoDetailPresenter presenter;

    NearbyAddressClickListener(PhotosNearbyView view, PhotoDetailPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
    }

    @Override
    public void onClick(android.view.View v) {
        // Both the location and the detail data are needed for the map and its label, so a tap
        // before either is loaded does nothing.
        if (presenter.location == null || presenter.detailData == null) {
            return;
        }
        PhotoFullscreenMapActivity.start(view.getContext(), presenter.location.latitude,
                presenter.location.longitude, new com.yahoo.mobile.client.android.flickr.app.data.DataItem
                        .PhotoAddressDataItem(presenter.detailData.id, presenter.location.region));
    }
}
