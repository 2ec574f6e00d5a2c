/*
 * Shows photos taken near one photo's location in a list, above a text summary of that location's
 * address. The constructor only inflates the layout and finds the floating action bar. bind then
 * sets up the list with a search built from the presenter's longitude, latitude and accuracy,
 * attaches a click listener to the address area and fills in the address lines. bind must run
 * before refreshList, because the list view field is only assigned in bind.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarLayout;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.search.PhotoSearchParams;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;

public class PhotosNearbyView extends LinearLayout implements android.support.v4.view.ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener
{
	private FloatingActionbarLayout FloatingActionbarLayout;
	private PhotoDataListView photoListView;

	/**
	 * Presenter passed to bind; its location drives both the list search and the address lines.
	 */
	private PhotoDetailPresenter nearbyModel;
	private ViewGroup addressContainer;
	private TextView districtInfo;
	private TextView otherLocationInfo; // include county and country

	Context context;

	public PhotosNearbyView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Inflating with attachToRoot true makes this LinearLayout the parent of the layout's views,
	 * so the later findViewById calls on this view can find them.
	 */
	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.photos_nearby_view, this, true);
		FloatingActionbarLayout = (FloatingActionbarLayout) findViewById(R.id.floating_actionbar);

	}

	public void refreshList() {
		photoListView.refresh();
	}

	public void bind(PhotoDetailPresenter photoPresenter) {
		nearbyModel = photoPresenter;

		// Setup list view
		photoListView = (PhotoDataListView) findViewById(R.id.photo_nearby_list_view);
		DataSourceFactory dataSourceFactory = DataSourceFactory.getInstance();
		boolean hasHeader = false;
		// hasHeader false: the list is set up without a header row.
		photoListView.init(dataSourceFactory, hasHeader);
		photoListView.setSearchParams(null, new PhotoSearchParams(photoPresenter.location.longitude,
				photoPresenter.location.latitude, photoPresenter.location.accuracy));

		FloatingActionbarLayout.setListView(photoListView.getJustfiedView());
		addressContainer = (ViewGroup) findViewById(R.id.photosnearby_address_container);
		addressContainer.setOnClickListener(new NearbyAddressClickListener(this, photoPresenter));
		districtInfo = (TextView) findViewById(R.id.photo_nearby_district_info);
		otherLocationInfo = (TextView) findViewById(R.id.photo_nearby_other_location_info);
		updateAddressInfo();
	}

	private String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The district line prefers district and falls back to locality. If Analytics.isEmpty reports
	 * both as empty, the line is hidden with INVISIBLE, which keeps its space in the layout.
	 */
	private void updateAddressInfo() {
		if (nearbyModel.location != null) {
			String district = nearbyModel.location.district;
			if (Analytics.isEmpty(district)) {
				district = nearbyModel.location.locality;
			}
			if (Analytics.isEmpty(district)) {
				districtInfo.setVisibility(View.INVISIBLE);
			} else
				districtInfo.setText(district);

			// Null parts become empty strings, so the joins below can test isEmpty without null
			// checks.
			String region = emptyIfNull(nearbyModel.location.region);
			String county = emptyIfNull(nearbyModel.location.county);
			String country = emptyIfNull(nearbyModel.location.country);

			// Region, county and country are joined with ", " only when county or country has
			// text; otherwise region stands alone. E.g. "Ontario", "York", "Canada" gives
			// "Ontario, York, Canada", and empty region and county with country "Canada" gives
			// "Canada".
			if (!county.isEmpty() || !country.isEmpty()) {
				if (!region.isEmpty())
					region += ", ";
				region += county;
				if (!country.isEmpty()) {
					if (!region.isEmpty())
						region += ", ";
					region += country;
				}
			}

			otherLocationInfo.setText(region);
		}
	}
}
