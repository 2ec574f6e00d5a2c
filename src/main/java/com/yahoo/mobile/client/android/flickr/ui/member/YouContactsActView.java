/*
 * Shows, for the active account, a pull-to-refresh list with one row per contact, each with the
 * contact's icon, name, upload count, elapsed time and up to four photo thumbnails. On its first
 * draw, the view queries a local content URI, registers an observer on that cursor and folds the
 * cursor rows into mActivityList, which ActivityAdapter renders. A refresh, either by pulling or
 * by calling refresh, queues a server task whose completion requeries the cursor and rebuilds the
 * list; observer notifications do the same. The mbLoading, mbNoContent and mbShowAllow flags
 * together decide whether the list or the find-people prompt is visible. Hosts should call onPause
 * to drop the loading dialog and cleanup to release the cursor and observer.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.FlickrLoadingDialog;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrPhotoDetailActivity;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchHelper;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

public class YouContactsActView extends LinearLayout implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
	private static final String LOG_TAG = "YouContactsActView";
	/**
	 * Caps both the photo slots per contact row and the uploaded count it reports; mImageViewIds
	 * must hold at least this many ids, because getView indexes it from 0 up to this value.
	 */
	private static final int MAX_PHOTO_ITEMS = 4;
	private static final int RECENT_EVENT_COUNT = 60;
	private Context mCtx;
	private ListView mContactActListView;
	private PullToRefreshListView	mPTRListView;
	private ArrayList<ContactRecentActivityItem> mActivityList = new ArrayList<ContactRecentActivityItem>();
	private long mAccountId = -1L;
	private long mPeopleId = -1L;
	/**
	 * Opened lazily by loadRecentActivities on first draw; it stays open and is requeried on each
	 * refresh or change, until cleanup closes it.
	 */
	private Cursor mCursor = null;
	private ActivityAdapter mAdapter = null;
    private ContentObserver	mObserver;
    // user contacts prompts views
    private boolean	mbNoContent = true;		// no activity found
    private boolean mbShowAllow = false;	// show promts
    private LinearLayout mNoContentPromptView = null;
    private Button	 mBtnFind = null;
    
    /**
     * Set while a server refresh is in flight; it blocks a second refresh and makes
     * adjustNoContentPrompts leave visibility unchanged.
     */
    private boolean	mbLoading = false;
	private int[] mImageViewIds = {R.id.contact_act_image1, R.id.contact_act_image2, 
			R.id.contact_act_image3, R.id.contact_act_image4};

	FlickrLoadingDialog mLoadingDialog = null;
	
	class PhotoItem {
		long photoId;
		String thumbnail;
		String date;
		public String sid;
		public String server;
		public String farm;
		public String secret;
		public String media;
		public String mediaStatus;
		public String needsInterstitial;
	};
	
	/**
	 * One row of the list: a contact plus up to MAX_PHOTO_ITEMS of their photos, newest first,
	 * with updateTime holding the newest upload date as a numeric string.
	 */
	class ContactRecentActivityItem {
		long authorId;
		String authorName;
		String authorIconPath;
		String updateTime;
		int uploadedCount;
		String sid;
		String iconServer;
		String iconFarm;
		PhotoItem[] photos;
	};
		
	public YouContactsActView(Context context) {
		this(context, null);
	}
	
	public YouContactsActView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initLayout();
	}

	private boolean	mbDataInited = false;
	
	/**
	 * Inflates the layout into this view, wires the pull-to-refresh list and the find button to
	 * this listener, and reads the contact count from the database for the account and the people
	 * id set here.
	 */
	private void initLayout() {
		FlickrApplication mApp = FlickrApplication.getInstance();
		mAccountId = mApp.getActiveAccountId();
		mPeopleId = 1;
		LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.you_contact_activity_layout, this, true);
		// set up list control
        mPTRListView = (PullToRefreshListView) findViewById(R.id.contact_activity_list);
        mPTRListView.setOnRefreshListener(this);
		mContactActListView = mPTRListView.getRefreshableView();
		mNoContentPromptView = (LinearLayout) findViewById(R.id.contact_activity_prompt_container);
		mBtnFind = (Button) findViewById(R.id.contact_activity_btn_find);
		mBtnFind.setOnClickListener(this);
		if (getContactCount() > 0) {
			mbNoContent = false;
		}
	}

	// pause (to dismiss dialog if displayed)
	public void onPause() {
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
	// un-initialize, release cursor and oberserver
	public void cleanup() {
		// An observer exists only if a cursor was opened, so it is unregistered from mCursor
		// before the cursor is closed.
		if (null != mObserver) {
			mCursor.unregisterContentObserver(mObserver);
			mObserver = null;
		}
		if (null != mCursor) {
			mCursor.close();
			mCursor = null;
		}
	}
	
	// Override dispatchDraw to load recent activities data
	@Override
	public void dispatchDraw(Canvas canvas) {
    	//Do the load logic since the view has been created
		if (!mbDataInited) {
			loadRecentActivities();
			mbDataInited = true;
		}
    	super.dispatchDraw(canvas);  
	}
	
	// refresh recent activities from server
	public void refresh(boolean bWaiting) {
		// The flag is reset only by the listener's onCancel or onAllFinish, so until the task
		// reports back, further pull or programmatic refreshes are ignored.
		if (mbLoading) {
			return;
		}
		mbLoading = true;
		
		if (bWaiting) {
			mLoadingDialog = new FlickrLoadingDialog(mCtx);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.show();
		}
		APITaskListener listener = new APITaskListener() {
			@Override
			public void onElementFinish(BaseTask childTask) {
			}

			@Override
			public void onCancel() {
				mbLoading = false;
            }

			@Override
			public void onAllFinish(BaseTask task) {
				// Only dismisses the dialog and leaves mLoadingDialog set; onPause clears that
				// field.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				
				// store last update time
				mPTRListView.onRefreshComplete();
				SharedPreferences sp = mCtx.getSharedPreferences("last_updates", Context.MODE_PRIVATE);
				sp.edit().putLong("contacts_update_time", System.currentTimeMillis()).commit();

				// Cleared before the rebuild below, because adjustNoContentPrompts returns early
				// while the flag is set and would otherwise leave the prompt visibility unchanged.
				mbLoading = false;
				
				if (task.getResult().isSuccessful()) {
					// mAdapter exists only after a successful local query, so before the first
					// draw or after a null cursor the refreshed data is not read here.
					if (mAdapter != null) {
						if (mCursor != null && !mCursor.isClosed()) {
							mCursor.requery();
						}
						readEventsToBufferList();
					}
				} else {
					// On failure, prompts are re-evaluated only when the stored contact count
					// equals exactly 1.
					if (getContactCount() == 1) {
						adjustNoContentPrompts();
					}
				}
			}
		};

		DatabaseIdentity.ContactActivityDirIdentity contactActivityDirIdentity = DatabaseIdentity.ContactActivityDirIdentity
				.create(mAccountId);
		BaseTask tExec = PhotosTask.GetContactsPhotos.create(mCtx, listener, null, contactActivityDirIdentity);
		TaskDispatcher.getInstance().addAsyncTask(tExec);
	}
	
	// load Recent Activity from local cache
	private void loadRecentActivities() {
		// Unlike refresh, this reads only the local store and makes no server call.
		Uri uri = UriUtil.createContactActiviyDirUri(mAccountId);
		mCursor = mCtx.getContentResolver().query(uri, null, null, null, null);
		if (null == mCursor) {
			Log.e(LOG_TAG, "read contact activity from database failed, null cursor.");
		} else {
			// set up observer to handle data change
            mObserver = new ContactActivityObserver(new Handler());
            mCursor.registerContentObserver(mObserver);
            
            mAdapter = new ActivityAdapter(mCtx);
			mContactActListView.setAdapter(mAdapter);
			
			readEventsToBufferList();
		}

	}
	
	// read recent events from cursor to adapter buffer, this will trigger ui update
	private void readEventsToBufferList() {
		if (null == mCursor || mCursor.isClosed()) {
			if (null == mCursor) {
				Log.v(LOG_TAG, "leave here because mcuros=null");
			} else {
				Log.v(LOG_TAG, "leave here because mcursor is closed");				
			}
			return;
		}
		// The list is rebuilt from scratch on every call, so the adapter always reflects the
		// cursor's current contents.
		mActivityList.clear();
		
		long lastId = -1;
		int idx = 0;
		
		if (mCursor.moveToFirst()) {
			ContactRecentActivityItem contactItem = null;
			while(!mCursor.isAfterLast()) {
				long id = mCursor.getInt(mCursor.getColumnIndex("contact_people_id"));
				if (id == lastId) {
					// Rows past the fourth for a contact are skipped and not counted, so
					// uploadedCount never exceeds MAX_PHOTO_ITEMS; lastId is left unchanged here,
					// which is fine because it already equals id.
					if (idx >= MAX_PHOTO_ITEMS) {
						// at most MAX_PHOTO_ITEMS for each contact
						mCursor.moveToNext();
						continue;
					}
					String uploadDate = mCursor.getString(mCursor.getColumnIndex("photo_upload_date"));
					// Upload dates are compared as parsed longs, so a date column that is not
					// numeric throws NumberFormatException.
					if (Long.parseLong(uploadDate) > Long.parseLong(contactItem.updateTime)) {
						contactItem.updateTime = uploadDate;
					}
					int j;
					boolean bAddAsNew = false;
					// keep photos ordered by upload date, newest first
					for (j = 0; j < idx; j++) {
						if (Long.parseLong(uploadDate) > Long.parseLong(contactItem.photos[j].date)) {
							int k;
							// Shifting from idx down to j+1 moves the slots right by one; idx is
							// below MAX_PHOTO_ITEMS here, so slot idx is always in range.
							for (k = idx; k > j; k--) {
								contactItem.photos[k] = contactItem.photos[k-1];
							}
							contactItem.photos[j] = new PhotoItem();
							contactItem.photos[j].photoId = mCursor.getLong(mCursor.getColumnIndex("photo_id"));
							contactItem.photos[j].thumbnail = mCursor.getString(mCursor.getColumnIndex("photo_path"));
							contactItem.photos[j].date = uploadDate;
							contactItem.photos[j].sid = mCursor.getString(mCursor.getColumnIndex("photo_sid"));
							contactItem.photos[j].server = mCursor.getString(mCursor.getColumnIndex("photo_server"));
							contactItem.photos[j].farm = mCursor.getString(mCursor.getColumnIndex("photo_farm"));
							contactItem.photos[j].secret = mCursor.getString(mCursor.getColumnIndex("photo_secret"));
							contactItem.photos[j].media = mCursor.getString(mCursor.getColumnIndex("photo_media"));
							contactItem.photos[j].mediaStatus = mCursor.getString(mCursor.getColumnIndex("photo_media_status"));
							contactItem.photos[j].needsInterstitial = mCursor.getString(mCursor.getColumnIndex("photo_needs_interstitial"));
							bAddAsNew = true;
							break;
						}
					}
					// No stored photo is older than this one, so it is appended at the end.
					if (!bAddAsNew) {
						contactItem.photos[idx] = new PhotoItem();
						contactItem.photos[idx].photoId = mCursor.getLong(mCursor.getColumnIndex("photo_id"));
						contactItem.photos[idx].thumbnail = mCursor.getString(mCursor.getColumnIndex("photo_path"));
						contactItem.photos[idx].date = uploadDate;
						contactItem.photos[idx].sid = mCursor.getString(mCursor.getColumnIndex("photo_sid"));
						contactItem.photos[idx].server = mCursor.getString(mCursor.getColumnIndex("photo_server"));
						contactItem.photos[idx].farm = mCursor.getString(mCursor.getColumnIndex("photo_farm"));
						contactItem.photos[idx].secret = mCursor.getString(mCursor.getColumnIndex("photo_secret"));
						contactItem.photos[idx].media = mCursor.getString(mCursor.getColumnIndex("photo_media"));
						contactItem.photos[idx].mediaStatus = mCursor.getString(mCursor.getColumnIndex("photo_media_status"));
						contactItem.photos[idx].needsInterstitial = mCursor.getString(mCursor.getColumnIndex("photo_needs_interstitial"));
					}
					contactItem.uploadedCount += 1;
					idx += 1;
				} else {
					// A new contact id starts a new item, seeded from this row; its photo date and
					// updateTime are both this row's upload date.
					contactItem = new ContactRecentActivityItem();
					contactItem.uploadedCount = 1;
					contactItem.photos =  new PhotoItem[MAX_PHOTO_ITEMS];
					idx = 0;
					
					contactItem.authorId = id;
					contactItem.authorIconPath = mCursor.getString(mCursor.getColumnIndex("contact_people_iconpath"));
					contactItem.authorName = mCursor.getString(mCursor.getColumnIndex("contact_people_usename"));
					contactItem.sid = mCursor.getString(mCursor.getColumnIndex("contact_people_sid"));
					contactItem.iconServer = mCursor.getString(mCursor.getColumnIndex("contact_people_iconserver"));
					contactItem.iconFarm = mCursor.getString(mCursor.getColumnIndex("contact_people_iconfarm"));
					contactItem.updateTime = mCursor.getString(mCursor.getColumnIndex("photo_upload_date"));

					contactItem.photos[idx] = new PhotoItem();
					contactItem.photos[idx].photoId = mCursor.getLong(mCursor.getColumnIndex("photo_id"));
					contactItem.photos[idx].thumbnail = mCursor.getString(mCursor.getColumnIndex("photo_path"));
					contactItem.photos[idx].date = contactItem.updateTime;
					contactItem.photos[idx].sid = mCursor.getString(mCursor.getColumnIndex("photo_sid"));
					contactItem.photos[idx].server = mCursor.getString(mCursor.getColumnIndex("photo_server"));
					contactItem.photos[idx].farm = mCursor.getString(mCursor.getColumnIndex("photo_farm"));
					contactItem.photos[idx].secret = mCursor.getString(mCursor.getColumnIndex("photo_secret"));
					contactItem.photos[idx].media = mCursor.getString(mCursor.getColumnIndex("photo_media"));
					contactItem.photos[idx].mediaStatus = mCursor.getString(mCursor.getColumnIndex("photo_media_status"));
					contactItem.photos[idx].needsInterstitial = mCursor.getString(mCursor.getColumnIndex("photo_needs_interstitial"));
					mActivityList.add(contactItem);
					idx += 1;
				}
				lastId = id;
				mCursor.moveToNext();
			}
			if (mActivityList.size() > 0) {
				FlickrApplication app = FlickrApplication.getInstance();
				// Assumes the view was created by a FlickrHomeActivity2; any other context throws
				// ClassCastException here.
				if (app.getAccountStatus() == 0) {
					((FlickrHomeActivity2)mCtx).resetFTUStatus(); 
				}
				mbNoContent = false;
			}
			// Runs even when no rows were grouped, so an emptied store still switches to the
			// prompt; while mbLoading is set it does nothing.
			adjustNoContentPrompts();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			
		} else {
			Log.v(LOG_TAG, "contacts update cursor move to first failed");
			// An empty cursor clears the loading flag here, so adjustNoContentPrompts on the next
			// line is not blocked.
			mbLoading = false;
			adjustNoContentPrompts();
		}
	}
	
	// onClick: contact info and uploaded images will trigger this
	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		// The contact container carries its ContactRecentActivityItem as the tag, set in getView,
		// so the profile opens for that item's authorId.
		if (view.getId() == R.id.contact_act_info_container) {
			ContactRecentActivityItem contactItem = (ContactRecentActivityItem)view.getTag();
			i.putExtra("people_id", contactItem.authorId);
			i.setClass(mCtx, FlickrProfileActivity.class);
			mCtx.startActivity(i);
		} else if (view.getId() == R.id.contact_activity_btn_find) {
			SearchHelper.searchPeople(getContext(), null);
		} else if (view.getClass() == ImageView.class) {
			ViewTag tag = (ViewTag)view.getTag();
			if (null != tag) {
				i.putExtra("photo_id", tag.photoId);
				i.putExtra("people_id", tag.authorId);
				i.putExtra("author_id", tag.authorId);
				i.putExtra("content_type", 4);
				i.putExtra("single_mode", 1);
				i.setClass(mCtx, FlickrPhotoDetailActivity.class);
				mCtx.startActivity(i);
			}
		}
	}
	
    // whether to show no content prompt views (no content find friend section)
    public void showNoContentPrompts(boolean bShow) {
    	// Enabling shows the prompt at once only when there is no content; disabling just records
    	// the flag and does not hide a prompt that is already visible.
    	mbShowAllow = bShow;
    	if (mbShowAllow == true && mbNoContent == true) {
    		adjustNoContentPrompts();
    	}
    }
    
    // adjust display settings for no content prompt views
	private void adjustNoContentPrompts() {
		// While a refresh is running, visibility is left as it is and is set again once the task
		// finishes.
		if (mbLoading) {
			return;
		}
		if (null == mActivityList || mActivityList.size() < 1) {
			mbNoContent = true;
		} else {
			mbNoContent = false;
		}
		// With no content and prompts not allowed, the list is hidden and the prompt view keeps
		// its current visibility.
		if (mbNoContent == true) {
			mPTRListView.setVisibility(View.GONE);
			if (mbShowAllow == true) {
				mNoContentPromptView.setVisibility(View.VISIBLE);
			}
	    } else {
	    	mPTRListView.setVisibility(View.VISIBLE);
	    	mNoContentPromptView.setVisibility(View.GONE);
	    }      
	}
	
	// get contact count from database for the "people" account
	private int getContactCount() {
		// Returns -1 when the query gives a null cursor or the cursor has no row, so callers
		// testing for a positive count treat both as no contacts.
		int rst = -1;
		DatabaseIdentity.PeopleItemIdentity userSpace = DatabaseIdentity.PeopleItemIdentity.create(mAccountId, mPeopleId);
		String[] projection = {"contact_num"};
		Cursor c = getContext().getContentResolver().query(userSpace.createUri(), projection, null, null, null);
		if (null == c) {
			rst = -1;
		} else {
			if (c.moveToFirst()) {
				rst = c.getInt(0);
			}
			c.close();
		}
		return rst;
	}
	
	class ActivityAdapter extends BaseAdapter{
		Context mContext;
		
		public ActivityAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount() {
			Log.v(LOG_TAG, "activity list size="+mActivityList.size());
			return mActivityList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the item; callers needing data read
			// mActivityList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView may be a recycled row, so every field and image slot below is reset for
			// this item rather than relying on the inflated state.
			View v = convertView;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ContactRecentActivityItem item = mActivityList.get(position);
	
		    if (v == null) {
		    	v = inflater.inflate(R.layout.you_contact_activity_item, parent, false);
		    }
		    // Set icon ImageView
		    final ImageView imageViewIcon = (ImageView)
		    		v.findViewById(R.id.contact_act_item_author_icon);
			IconDownloadQueue.getInstance().loadPeopleIcon(
					mCtx, imageViewIcon, mAccountId, item.sid, item.iconServer,
					item.iconFarm, FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);
		    
		    final RelativeLayout contactContainer = (RelativeLayout)v.findViewById(R.id.contact_act_info_container);
		    contactContainer.setTag(item);
		    contactContainer.setOnClickListener(YouContactsActView.this);
		    // Set label text
		    String strUploadInfo;
		    // The formatted plural text is replaced by the single-upload string when the count is
		    // 1.
		    strUploadInfo = String.format(mCtx.getString(R.string.contact_activity_uploaded), item.uploadedCount);
		    if (item.uploadedCount == 1) {
		    	strUploadInfo = mCtx.getString(R.string.contact_activity_uploaded_single);
		    }
		    TextView title = (TextView) v.findViewById(R.id.contact_act_item_title);
		    TextView uploadinfo = (TextView) v.findViewById(R.id.contact_act_item_prompt);
		    title.setText(item.authorName);
		    uploadinfo.setText(strUploadInfo);
		    
		    // evaluate elapsed time from update time
		    TextView tv = (TextView) v.findViewById(R.id.contact_act_item_time);
		    // updateTime holds the newest photo upload date of the group, so the row shows the
		    // time elapsed since that upload.
		    tv.setText(Util.getEplasedTimeFrom(Long.parseLong(item.updateTime)));
		    
		    // Set up image view;
	        for (int i = 0; i < MAX_PHOTO_ITEMS; i++) {
	        	ImageView iv = (ImageView) v.findViewById(mImageViewIds[i]);
	        	if (iv != null) {
	        		// Each slot's old tag and image are cleared first, so a recycled row does not
	        		// keep another contact's thumbnail or click target.
	        		iv.setTag(null);
					IconDownloadQueue.getInstance().setImageViewToNull(mContext, iv);
	        		iv.setOnClickListener(YouContactsActView.this);
					// Image views past uploadedCount are cleared and hidden.
					if (i < item.uploadedCount) {
						iv.setVisibility(View.VISIBLE);
						
						IconDownloadQueue.getInstance().loadPhotoIcon(mContext, iv,
								mAccountId, item.photos[i].sid, item.photos[i].server,
								item.photos[i].farm, item.photos[i].secret, item.photos[i].media,
								item.photos[i].mediaStatus, item.photos[i].needsInterstitial,
								FileManager.PhotoIconStorageType.PHOTOICON_ACCOUNT);
						
						
	                    ViewTag tag = new ViewTag();
	                    tag.photoId = item.photos[i].photoId;
					    tag.authorId = item.authorId;
	                    iv.setTag(tag);
	                    iv.setOnClickListener(YouContactsActView.this);
					} else {
						// INVISIBLE rather than GONE keeps the filled thumbnails at the same
						// positions in every row.
						iv.setVisibility(View.INVISIBLE);
					}
				}
			}

			return v;
		}
		
	}

	/**
	 * Click payload for a thumbnail, read by onClick to fill the photo id and author id extras.
	 */
	static class ViewTag {
		long photoId;
		long authorId;
	};
	
	class ContactActivityObserver extends ContentObserver {

		public ContactActivityObserver(Handler handler) {
			super(handler);
		}

		@Override
        public void onChange(boolean flag) {
    		Log.v(LOG_TAG, "change notified.");
    		if (null != mCursor && !mCursor.isClosed()) {
    			mCursor.requery();
    		}
    		readEventsToBufferList();
        }
		
	}

	@Override
	public void onRefresh() {
		// A pull refresh passes false, so no loading dialog is shown; the list's own refreshing
		// state ends when onAllFinish calls onRefreshComplete.
		this.refresh(false);
	}
}
