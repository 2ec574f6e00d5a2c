/*
 * Shows photos taken near a location: on its first draw the view asks LocationDetector for the
 * device's position, or prompts the user to turn location services on. It then stores the
 * coordinates as the search centre, looks up a readable address with FindLocationTask, and starts
 * a paged photo search through the NearByDataLoader singleton bound to a new NearbyAdapter. That
 * one adapter feeds a list, a grid and a grid-like list, each wrapped in a pull-to-refresh view,
 * and setListMode decides which of them is visible. Search results come back through
 * mOnSearchListener, which hides the progress panel, shows the no-result view for an empty search
 * and ends the pull-to-refresh animation. setLocation moves the search to a point given in
 * micro-degrees, the same unit that startFullScreenMap sends to the map activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.URLDownloadTask;
import com.yahoo.mobile.client.android.flickr.task.findLocation.FindLocationTask;
import com.yahoo.mobile.client.android.flickr.ui.BaseDataLoader;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.GridLikeListViewAdapter;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoDataLoader;
import com.yahoo.mobile.client.android.flickr.ui.search.photo.SearchPhotoParameter;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;
import java.util.Timer;

/**
 * View class for showing nearby result
 * 
 */
public class NearbyResultView extends FrameLayout implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener {

	private static final String LOG_TAG = "NearbyResultView";
	public static final double DEFAULT_LATITUDE = 37.794166;
	public static final double DEFAULT_LONGITUDE = -122.402334;
	private int mStaticMapZoomLevel = 14;
	/**
	 * Reference map size of 480x150, used only for its aspect ratio: the real map height is the
	 * screen width scaled by 150/480.
	 */
	private final int mDefaultMapWidth = 480;
	private final int mDefaultMapHeight = 150;
	private int mMapWidth;
	private int mMapHeight;
	private LinearLayout mHeaderView;
	private ListView mListView;

	private LinearLayout mFooterView;

	private GridView mGridView;

	// For GridLikeListViewAdapter
	protected PullToRefreshListView mPTRJustifiedView;
	private ListView mGridLikeListView;

	// for GridViewAdapter
	protected PullToRefreshListView mPTRListView;

	// for Grid view mode to enable pull to refresh
	protected PullToRefreshGridView mPTRGridView;

	private LinearLayout mProgress;

	private View mNoResultView;
	private View mSearchResultWrapper;

	/**
	 * Created by initLocationListener during construction; getLocation and getCurrentLocation
	 * expect it to be non-null.
	 */
	private LocationDetector mLocationDetector = null;
	private LocationDetector.LocationChangeCallback mHandleLocationChange = null;
	/**
	 * Centre of the current photo search; it holds the defaults until a location fix, a timeout or
	 * setLocation replaces it.
	 */
	private double mDisplayLatitude = DEFAULT_LATITUDE;
	private double mDisplayLongitude = DEFAULT_LONGITUDE;
	public static final String INTENT_MAP_LATITUDE = "latitude";
	public static final String INTENT_MAP_LONGITUDE = "longitude";
	public static final String INTENT_MAP_ZOOM_LEVEL = "zoom_level";
	/** The full address of lat and long. */
	public static final String INTENT_MAP_ADDRESS = "address";
	/**
	 * Last device fix. It is used to ignore small moves and is passed to the map activity as the
	 * phone position.
	 */
	private Location mGpsLocation = null;
	private Location mLastLocation = null;
	/**
	 * Request code used when the full-screen map activity is started for a result.
	 */
	public static final int REQUEST_CODE_LOCATION = 1;
	private float mAccuracy;
	/**
	 * Zoom sent with every search and to the map activity; setLocation compares against it to
	 * decide whether to search again.
	 */
	private int mZoomLevel = 14;
	private ImageView mMapImage;
	private TextView mMapTitle;
	private ImageView mIvRefresh;

	private URLDownloadTask mMapTask = null;
	/**
	 * Bound to the looper of the thread that builds the view, so posted runnables run there,
	 * normally the UI thread.
	 */
	private Handler mHandler = new Handler();

	FlickrLoadingDialog mProgressDialog;
	Timer mWaitingTimer;

	/**
	 * Set false during a pull-to-refresh so that only the pull indicator shows; each completed
	 * load sets it back to true.
	 */
	private boolean mEnableProgress = true;
	private SearchPhotoDataLoader mNearbyDataLoader;
	private FlickrApplication mApp = FlickrApplication
			.getInstance();
	private TextView mTvAddress;
	private boolean mIsLoading = false;
	/**
	 * -1 before any search, 0 while a search is running, then the total count reported by the
	 * loader.
	 */
	private int mSearchResultNumber = -1;

	protected ImageView mBtnPlay;
	private ImageView mBtnGridView;
	private ImageView mBtnListView;

	/**
	 * Makes sure getLocation runs once, on the first dispatchDraw, after the view is attached and
	 * can show dialogs.
	 */
	private boolean mbInited = false;

	private GridLikeListViewAdapter mAdapter;

	/**
	 * True when location services were off, so that reload() asks for a location again instead of
	 * repeating the old search.
	 */
	private boolean mbNeedReloadLocation = false;

	private Context mCtx;
	private String mAddress = null;

	/**
	 * Callbacks around one photo search; onSearchComplete receives the total number of results.
	 */
	public interface OnSearchListener {
		void onSearchBegin();

		void onSearchComplete(int results);
	}

	OnSearchListener mOnSearchListener = new OnSearchListener() {

		@Override
		public void onSearchComplete(final int searchNumber) {
			// View.post moves the UI changes onto the UI thread no matter which thread the loader
			// reports from.
			post(new Runnable() {
				@Override
				public void run() {

					refreshData();
					closeProgressDialog();
					// A count of zero or less counts as no results. The network check then chooses
					// between an inline "no photos" text and a modal dialog about the network.
					if (searchNumber <= 0) {
						showNoResultView();
						if (Util.checkNetwork(getContext())) {
							((TextView) mNoResultView
									.findViewById(R.id.nearby_no_result_str))
									.setText(R.string.explore_nearby_no_photo);
						} else {

							// Showing a dialog can throw if the host window is gone, so any
							// Throwable is caught and printed instead of crashing.
							try {
								new AlertDialog.Builder(getContext())
										.setMessage(
												R.string.network_unavailable_error)
										.setCancelable(false)
										.setNeutralButton(
												R.string.button_text_ok,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												}).show();
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}

					}
					// Ends the refresh animation on whichever pull-to-refresh view is showing; the
					// justified view is the fallback.
					if (mPTRGridView.isShown()) {
						mPTRGridView.onRefreshComplete();
					} else if (mPTRListView.isShown()) {
						mPTRListView.onRefreshComplete();
					} else {
						mPTRJustifiedView.onRefreshComplete();
					}
				}
			});
		}

		@Override
		public void onSearchBegin() {

		}
	};

	/**
	 * Sets the same listener on each wrapper that exists. initWithType passes this view, so
	 * onRefresh serves all three.
	 */
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener l) {
		if (mPTRGridView != null) {
			mPTRGridView.setOnRefreshListener(l);
		}
		if (mPTRListView != null) {
			mPTRListView.setOnRefreshListener(l);
		}
		if (mPTRJustifiedView != null) {
			mPTRJustifiedView.setOnRefreshListener(l);
		}
	}

	/**
	 * Each constructor inflates nearby_view into this frame before initWithType, because
	 * initWithType finds its children with findViewById.
	 */
	public NearbyResultView(Context context) {
		super(context);
		mCtx = context;
		LayoutInflater.from(getContext()).inflate(R.layout.nearby_view, this, true);
		initWithType(false);
	}

	public NearbyResultView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		LayoutInflater.from(getContext()).inflate(R.layout.nearby_view, this, true);
		initWithType(false);
	}

	public NearbyResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		LayoutInflater.from(getContext()).inflate(R.layout.nearby_view, this, true);
		initWithType(false);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The location lookup waits for the first draw; setting the flag afterwards keeps it from
		// running on later redraws.
		if (!mbInited) {
			getLocation();
			mbInited = true;
		}
	}

	/**
	 * Sizes the map from the screen width, finds and wires the child views, applies the current
	 * list mode and creates the location detector. Refresh listeners are set last.
	 */
	public void initWithType(final boolean isOriChange) {
		WindowManager wmg = (WindowManager) mCtx
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wmg.getDefaultDisplay().getMetrics(dm);
		mMapWidth = dm.widthPixels;
		// Integer math, for example a 1080 px wide screen gives 1080*150/480 = 162000/480 = 337 px
		// high.
		mMapHeight = (mMapWidth * mDefaultMapHeight) / mDefaultMapWidth;
		Log.d(LOG_TAG, "map width=" + mMapWidth + ";height=" + mMapHeight);

		mPTRJustifiedView = (PullToRefreshListView) findViewById(R.id.nearby_view_justify_view);
		mPTRGridView =(PullToRefreshGridView)findViewById(R.id.nearby_view_gridview);
		mGridLikeListView = mPTRJustifiedView.getRefreshableView();
		mGridView=mPTRGridView.getRefreshableView();
		mGridView.setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.nearby_root);
		LayoutInflater.from(mCtx);
		mPTRListView=(PullToRefreshListView) findViewById(R.id.nearby_view_listview);
		mListView=mPTRListView.getRefreshableView();

		mProgress = (LinearLayout) findViewById(R.id.nearby_progress);
		mProgress.setVisibility(View.GONE);

		mSearchResultWrapper = findViewById(R.id.nearby_result_wrapper);
		mNoResultView = findViewById(R.id.nearby_no_result_view);

		mBtnPlay = (ImageView) findViewById(R.id.nearby_play_btn);
		mBtnPlay.setOnClickListener(this);

		mBtnGridView = (ImageView) findViewById(R.id.nearby_btn_grid);
		mBtnGridView.setOnClickListener(this);
		mBtnListView = (ImageView) findViewById(R.id.nearby_btn_list);
		mBtnListView.setOnClickListener(this);
		// No adapter exists yet at this point, so setListMode only switches visibility and button
		// states.
		setListMode(mIsListViewMode);

		mTvAddress = (TextView) findViewById(R.id.nearby_location);
		mTvAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startFullScreenMap();
			}
		});

			long userId = mApp.getActiveAccountId();
			// Must run before the first dispatchDraw, which calls getLocation and uses the
			// detector created here.
			initLocationListener();

		setOnRefreshListener(this);
	}

	/**
	 * Takes coordinates in micro-degrees, so 37794166 becomes 37.794166. It searches again only if
	 * latitude or longitude moved by more than 1e-6 degrees or the zoom changed, but it reports
	 * the event on every call.
	 */
	public void setLocation(int latitudeInt, int longitudeInt,
			int zoomLevelInt, String add) {

		// need to set map to new mark
		double latitude = latitudeInt / 1E6;
		double longitude = longitudeInt / 1E6;
		int zoomLevel = zoomLevelInt;
		mAddress = add;
		if (Math.abs(mDisplayLatitude - latitude) > 1e-6
				|| Math.abs(mDisplayLongitude - longitude) > 1e-6
				|| mZoomLevel != zoomLevel) {
			// It's a different location.
			mDisplayLatitude = latitude;
			mDisplayLongitude = longitude;
			mZoomLevel = zoomLevel;

			loadPhotoFromLocation();
		}
		Util.reportEvent("nearby_choose_location", null);
	}

	private void initLocationListener() {
		if (mHandleLocationChange == null) {
			// On a new fix within 0.0005 degrees of the last GPS fix in both latitude and
			// longitude, only the stored fix is updated. For example, 37.7940 to 37.7943 differs
			// by 0.0003 and does not trigger a reload; anything further starts a new search.
			mHandleLocationChange = new LocationDetector.LocationChangeCallback() {

				@Override
				public void handleLocationChange(Location location) {
					Log.v(LOG_TAG, "handleLocationChange");
					Log.d(LOG_TAG, "location=" + location);

					Log.d(LOG_TAG,
							"gpslocation=" + String.valueOf(mGpsLocation));
					if (mGpsLocation != null && location != null
							&& (Math.abs(location.getLatitude() - mGpsLocation.getLatitude())<0.0005 &&
							Math.abs(location.getLongitude() - mGpsLocation.getLongitude()) < 0.0005)) {
						Log.d(LOG_TAG, "same location");
						mGpsLocation = location;
					} else {
						loadMapFromLocation(location);
					}
				}

				@Override
				public void handleTimeout() {
					// After a timeout the search falls back to the default coordinates, wrapped in
					// a Location with the "network" provider name.
					Location location = new Location("network");
					location.setLatitude(DEFAULT_LATITUDE);
					location.setLongitude(DEFAULT_LONGITUDE);
					loadMapFromLocation(location);
					Log.v(LOG_TAG, "handleTimeout");
				}

			};
		}
		if (mLocationDetector == null) {
			mLocationDetector = new LocationDetector(mHandleLocationChange);
		}
	}

	/**
	 * Records the fix both as the device position and as the search centre; the zoom level stays
	 * unchanged.
	 */
	private void loadMapFromLocation(Location location) {
		mAddress = "";
		mGpsLocation = location;
		mDisplayLatitude = location.getLatitude();
		mDisplayLongitude = location.getLongitude();

		loadPhotoFromLocation();
	}

	/**
	 * Starts the asynchronous address lookup, then posts the photo search. Latitude, longitude and
	 * zoom are captured now, so later changes to the fields don't change this search.
	 */
	private void loadPhotoFromLocation() {
		mAddress = "";
		long accountId = mApp.getActiveAccountId();

		loadAddressFrom(accountId, mDisplayLatitude, mDisplayLongitude);
		final String lat = String.valueOf(mDisplayLatitude);
		final String lon = String.valueOf(mDisplayLongitude);
		final int zoom = mZoomLevel;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideNoResultView();
				// SearchPhotoParameter takes longitude first, then latitude, as reload() does too.
				loadPhotos(new SearchPhotoParameter(lon,lat,zoom));
				}
		});
	}

	private void getCurrentLocation() {
		try {
			// The last known location is read with the main looper. A non-null result starts a
			// search immediately.
			Location savedCurLocation = mLocationDetector
					.getCurrentLocation(Looper.getMainLooper(), mCtx);
			if (savedCurLocation != null) {
				Log.d(LOG_TAG, "last know location is " + savedCurLocation);
				loadMapFromLocation(savedCurLocation);
			}
		} catch (Exception e) {
			// A missing location service is expected and logged at debug level; any other failure
			// is logged as an error, and no search starts.
			if (e instanceof LocationDetector.LocationDetectorException) {
				LocationDetector.LocationDetectorException lde = (LocationDetector.LocationDetectorException) e;
				if (lde.code == LocationDetector.LocationDetectorException.ExceptionType.noLocationServiceException) {
					Log.d(LOG_TAG,
							"get noLocationServiceException from LocationDetector:",
							e);
				} else {
					Log.e(LOG_TAG,
							"Unexpected LocationDetectorException from LocationDetector:",
							e);
				}
			} else {
				Log.e(LOG_TAG,
						"Unexpected exception from LocationDetector:", e);
			}
		}

	}

	/**
	 * Shows the inline progress panel, not a dialog, only when progress is enabled and the panel
	 * is hidden; bringToFront draws it above the lists.
	 */
	private void kickOffProgressDialog() {
		Log.d(LOG_TAG, "kickOffProgress mProgressDialog="+mProgressDialog);
		if(mProgress!=null&&!mProgress.isShown()&&mEnableProgress){
			mProgress.setVisibility(View.VISIBLE);
			mProgress.bringToFront();
		}
	}

	private void closeProgressDialog() {
		if (mProgress != null && mProgress.isShown()) {
			mProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * All three result lists are hidden, so no stale results show behind the message.
	 */
	private void showNoResultView() {
		mSearchResultWrapper.setVisibility(View.GONE);
		mNoResultView.setVisibility(View.VISIBLE);
		//avoid the result be showed.
		mGridLikeListView.setVisibility(View.GONE);
		mGridView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * In grid mode the grid-like list's visibility is left as it was.
	 */
	private void hideNoResultView() {
		mSearchResultWrapper.setVisibility(View.VISIBLE);
		mNoResultView.setVisibility(View.GONE);
		if (mIsListViewMode) {
			mGridLikeListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	public void refreshData() {
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With location enabled, it shows progress and reads the current location. Otherwise it offers
	 * the system location settings and marks the location for reloading, so that reload() comes
	 * back here.
	 */
	public void getLocation() {
		if (mLocationDetector.isLocationEnabled()) {
			kickOffProgressDialog();
			getCurrentLocation();
			mbNeedReloadLocation = false;
		} else {
			AlertDialog dialog = new AlertDialog.Builder(mCtx)
			.setTitle(R.string.location_setting_title)
.setMessage(R.string.explore_nearby_open_location)
				.setPositiveButton(R.string.button_text_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mCtx.startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								dialog.dismiss();
							}
						}).setCancelable(true).create();

			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mbNeedReloadLocation = true;
		}
	}

	public void release() {

	}

	/**
	 * Repeats the search at the current centre and zoom, unless a location is still pending after
	 * a settings prompt.
	 */
	public void reload() {
		if (mbNeedReloadLocation) {
			getLocation();
			return;
		}
		loadPhotos(new SearchPhotoParameter(String.valueOf(mDisplayLongitude),
				String.valueOf(mDisplayLatitude),mZoomLevel));
	}

	private void setMapImage(final Bitmap bitmap) {
		final double lat = mDisplayLatitude;
		final double lon = mDisplayLongitude;
		final long accountId = mApp.getActiveAccountId();
		final int zoom = mZoomLevel;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mMapImage.setImageBitmap(bitmap);
				mMapImage.setVisibility(View.VISIBLE);
				mIvRefresh.setVisibility(View.VISIBLE);

				loadAddressFrom(accountId, lat, lon);
				hideNoResultView();
				SearchPhotoParameter searchParameter = new SearchPhotoParameter(String.valueOf(lon),
						String.valueOf(lat),zoom);

				loadPhotos(searchParameter);
				mMapImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startFullScreenMap();
					}
				});

				mIvRefresh.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getLocation();
					}
				});
			}
		});

	}

	private void startFullScreenMap() {
		// The map opens only when isMapFeatureAvailable() returns exactly 1; any other value shows
		// a toast.
		if (mApp.isMapFeatureAvailable() != 1) {
			Toast.makeText(mCtx,
					R.string.photo_detail_no_map_prompt,
					Toast.LENGTH_LONG).show();
		} else {

			Intent intent = new Intent();
			intent.setClass(mCtx, NearbyMapActivity.class);
			// Coordinates travel as int micro-degrees, the unit setLocation expects. The cast
			// truncates toward zero, so a product of 37794165.9999 becomes 37794165.
			intent.putExtra("map_view_display_latitude", (int)(mDisplayLatitude*1E6));
			intent.putExtra("map_view_display_longitude", (int)(mDisplayLongitude*1E6));
			if (mGpsLocation != null) {
				intent.putExtra("map_view_phone_latitude", (int)(mGpsLocation.getLatitude()*1E6));
				intent.putExtra("map_view_phone_longitude", (int)(mGpsLocation.getLongitude()*1E6));
			}
			intent.putExtra("map_view_zoom_level", mZoomLevel);
			((Activity)mCtx).startActivityForResult(intent, REQUEST_CODE_LOCATION);
		}
	}

	private void loadMapImage(String latitide, String longtitude, String accuracy) {
		if (latitide != null && latitide.length() > 0) {
			String locale = getContext().getResources().getConfiguration().locale.toString();
			int imw = mMapImage.getMeasuredWidth();
			int imh = mMapImage.getMeasuredHeight();
			final String url = "http://gws2.maps.yahoo.com/MapImage?appid=YOUR_APP_ID"+
					"&v=2&lat="+latitide+"&lon="+longtitude+"&zoom="+mZoomLevel+
					"&imh="+mMapHeight+"&imw="+mMapWidth+"&h="+mMapHeight+
					"&w="+mMapWidth+"&mflags=YKM&imi=circle&locale="+locale;
			Log.d(LOG_TAG, url);
			
			BaseTaskListener listener = new BaseTaskListener() {
				
				@Override
				public void onElementFinish(BaseTask childTask) {
					
				}
				
				@Override
				public void onCancel() {
					
				}
				
				@Override
				public void onAllFinish(BaseTask task) {
					if (task.getResult().isSuccessful()) {
						Log.d(LOG_TAG, "download map image successful");
						Bitmap bitmap = ((URLDownloadTask)task).getBitmap();
						if (bitmap != null && mHandler != null &&
								url.equals(((URLDownloadTask)task).getUrl())) {
							setMapImage(bitmap);
						}
					}
				}
			};
			
			DatabaseIdentity.AccountItemIdentity accountItemIdentity = DatabaseIdentity.AccountItemIdentity.create(
					mApp.getActiveAccountId());
			if (mMapTask != null) {
				mMapTask.flagCancel();
			}
			mMapTask = URLDownloadTask.create(mCtx, listener,
					null, accountItemIdentity, url);
			TaskDispatcher.getInstance().addAsyncTask(mMapTask);
		}
	}

	/**
	 * Looks up the address of the given coordinates and shows it in the address view.
	 * @param accountId: accountId
	 * @param latitude: latitude
	 * @param longitude: longitude
	 */
	private void loadAddressFrom(long accountId, double latitude,
								 double longitude) {

		// The lookup runs on the TaskDispatcher; its listener posts the text to mTvAddress through
		// the handler.
		DatabaseIdentity.FindLocationIdentity identity = DatabaseIdentity.FindLocationIdentity.create(accountId,
				latitude, longitude);
		BaseTask loaTaskd = FindLocationTask.create(mCtx, new APITaskListener() {

			@Override
			public void onElementFinish(BaseTask childTask) {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onAllFinish(BaseTask task) {
				if (task.getResult().isSuccessful()) {
					FindLocationTask.GeoInfo info = ((FindLocationTask) task).getGeoInfo();
					String location = "";
					if (info != null) {
						// A GeoInfo whose string form is 3 characters or shorter is dropped, and
						// the address text stays as it was.
						if (info.toString().length() <= 3) {
							return;
						}

						// With district "A" and city "B" this builds "A, B,", and removing the
						// last character gives "A, B". When both are empty, an empty string is
						// still posted.
						if (info.mDistrict.length() > 0) {
							location += info.mDistrict + ",";
						}
						if (info.mCity.length() > 0) {
							location += " " + info.mCity + ",";
						}
						if (location.length() <= 0) {
							Log.d(LOG_TAG, "no address info");
						} else {
							location = location.substring(0,
									location.length() - 1); // remove
							// last comma
						}
						// Spaces become non-breaking spaces, so the TextView can't wrap inside a
						// name; the only breaks are the newlines added after commas.
						final String addr = location.replace(" ", "\u00A0");

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								int textWidth = getTextExpectedWidth(
										mTvAddress, addr);
								int viewWidth = mTvAddress.getMeasuredWidth();
								// this is an estimation
								if (textWidth > viewWidth) {

									mTvAddress.setText(addr.replace(",",
											",\n"));
								} else {
									mTvAddress.setText(addr);
								}
							}
						});

						Log.d(LOG_TAG, "geo info:" + info);
					}

				}
			}

		}, null, identity);
		TaskDispatcher.getInstance().addAsyncTask(loaTaskd);
	}

	/**
	 * Width of the text's bounding box in the view's paint, ignoring padding, so it only
	 * approximates the space the text needs.
	 */
	private int getTextExpectedWidth(TextView tv, String text) {
		Rect bound = new Rect();
		Paint pt = tv.getPaint();
		pt.getTextBounds(text, 0, text.length(), bound);
		return bound.width();
	}

	/**
	 * Sets up the singleton loader again with the new parameters, builds a new adapter and
	 * attaches it to all three views, then starts the first page. mAdapter must be set before
	 * loading starts, because onCompleteLoad checks it.
	 */
	private void loadPhotos(SearchPhotoParameter searchParameter) {
		mNearbyDataLoader = NearByDataLoader.getInstance();
		mNearbyDataLoader.init(mCtx, null, mApp.getActiveAccountId(), searchParameter);
		mNearbyDataLoader.setDataLoadActionListener(new BaseDataLoader.DataLoadActionListener<DatabaseData.RelationItemData>() {

			@Override
			public void onBeginLoad() {
				if(mOnSearchListener!=null){
					mOnSearchListener.onSearchBegin();
				}

			}

			@Override
			public void onCompleteLoad(int totalNumber,
					List<DatabaseData.RelationItemData> dataList) {
				mSearchResultNumber = totalNumber;
				mEnableProgress = true;
				// Without an adapter the search listener is never told, so the progress panel and
				// mIsLoading stay as they were.
				if (mAdapter == null) {
					Log.e(LOG_TAG, "mAdapter should not be null");
				}else{
					if(mOnSearchListener!=null){
						mOnSearchListener.onSearchComplete(totalNumber);
						Log.d(LOG_TAG, "load count:"+totalNumber);
					}

					mIsLoading = false;
				}


			}
		});

		mAdapter = new NearbyAdapter(mCtx,
				mNearbyDataLoader);

		// The click listener comes from the NearbyAdapter just created; the grid-like list gets
		// none here.
		mListView.setOnItemClickListener(((NearbyAdapter)mAdapter).mOnItemClickListener);
		mGridView.setOnItemClickListener(((NearbyAdapter)mAdapter).mOnItemClickListener);

		mGridLikeListView.setAdapter(mAdapter);
		mListView.setAdapter(mAdapter);
		mGridView.setAdapter(mAdapter);
		mGridLikeListView.setOnScrollListener(mAdapter.getOnScrollListener());
		mListView.setOnScrollListener(mAdapter.getOnScrollListener());
		mGridView.setOnScrollListener(mAdapter.getOnScrollListener());

		// The adapter's own progress requests, for example while a later page loads, go to the
		// same inline panel.
		mAdapter.setOnDataLoaderListener(new GridLikeListViewAdapter.OnDataLoaderListener(){

			@Override
			public void showProgress() {
				kickOffProgressDialog();

			}

			@Override
			public void hideProgress() {
				closeProgressDialog();

			}});

		//kick start
		mSearchResultNumber = 0;
		mIsLoading = true;
		// Calling setListMode again passes the current mode to the new adapter and restores its
		// first visible position.
		setListMode(mIsListViewMode);

		kickOffProgressDialog();
		// Only the first page is asked for here; later pages depend on the scroll listener the
		// adapter supplied.
		mNearbyDataLoader.loadNextSearchPage();
	}

	@Override
	public void onClick(View v) {
		// Handles the play button and the two mode buttons; other views are ignored.
		if (v == mBtnPlay) {
			onPlay();
		} else if (v == mBtnGridView) {
			setListMode(false);
		} else if (v == mBtnListView) {
			setListMode(true);
		}

	}

	public void onPlay() {
		Log.v(LOG_TAG,"onPlay");

		// The slideshow starts at the first visible item of whichever view is active.
		int position = 0;
		if(!mIsListViewMode){
			position = mGridView.getFirstVisiblePosition();
		}else{
			position = mListView.getFirstVisiblePosition();
		}

		int count = mAdapter != null ? mAdapter.getRealCount() : 0;
		// An empty adapter, or a position outside the real item count, logs an error instead of
		// opening the slideshow.
		if (position >= 0 && position < count) {
			DatabaseData.RelationItemData itemData = (DatabaseData.RelationItemData) mAdapter
					.getItem(position);
			Intent i = new Intent();
			i.putExtra("people_id", 1l);
			i.putExtra("content_type", 11);
			i.putExtra("auto_play", true);

			// The item and its position are passed, and the final true turns on auto play.
			StartActivityUtil.startSlideShowActivity(getContext(),
					mApp.getActiveAccountId(), 1l, itemData,
					11, position, true);
		} else {
			Log.e(LOG_TAG, "failed to get the current first item");
		}
	}

	/**
	 * Defaults to grid mode.
	 */
	protected boolean mIsListViewMode = false;

	/**
	 * The button for the current mode is disabled so only the other mode can be picked. The new
	 * view scrolls to the adapter's first visible position.
	 */
	private void setListMode(boolean isListMode) {

		mIsListViewMode = isListMode;
		if (isListMode) {
			mBtnGridView.setEnabled(true);
			mBtnListView.setEnabled(false);

			mListView.setVisibility(View.VISIBLE);
			if(mAdapter!=null){
				mListView.setSelection(mAdapter.getFirstVisiblePosition());
			}

			mPTRListView.setVisibility(View.VISIBLE);
			mPTRGridView.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
		} else {
			mBtnGridView.setEnabled(false);
			mBtnListView.setEnabled(true);

			mListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			if(mAdapter!=null){
				mGridView.setSelection(mAdapter.getFirstVisiblePosition());
			}

			mPTRListView.setVisibility(View.GONE);
			mPTRGridView.setVisibility(View.VISIBLE);
		}
		// The adapter is told the mode so it can lay out items for a list or a grid.
		if(mAdapter instanceof NearbyAdapter){
			((NearbyAdapter)mAdapter).setViewMode(mIsListViewMode);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh has its own indicator, so the inline panel stays hidden; the search and
		// the address lookup run again at the current centre.
		mEnableProgress = false;
		loadPhotoFromLocation();
	}
}
