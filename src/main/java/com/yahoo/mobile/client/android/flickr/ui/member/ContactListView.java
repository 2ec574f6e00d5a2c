/*
 * Shows a paged list of one person's contacts, with a total count, an empty-state prompt and a
 * loading indicator. Drawing the view calls onRefreshContact, which on first use or after a change
 * queries the count (fillContactCount) and then builds the page loader and adapter
 * (loadContactsInfo). The count must come first because it becomes the loader's maximum item
 * count. A content observer on the count cursor keeps the total and the empty state current. Rows
 * fetch icons through IconDownloadQueue and are tracked per ImageView so bitmaps can be recycled,
 * restored and released in cleanup.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;
import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;
import com.yahoo.mobile.client.android.flickr.ui.AbsDataLoadHandler;
import com.yahoo.mobile.client.android.flickr.ui.AbsPageAdapter;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchHelper;
import com.yahoo.mobile.client.android.flickr.util.Util;

import java.util.HashMap;
import java.util.Map;

public class ContactListView extends LinearLayout 
{
    private static final String LOG_TAG = "ContactListView";
    
    private Context mCtx = null;
    private ListView mListView;
    
    private TextView mContactTotalTv;
    private ImageView mTotalDividerImg;
    /**
     * -1 means no count has been read yet; setContactTotal replaces it with the contact_num value.
     */
    private int mContactsTotal = -1;
    /**
     * Total seen on the previous setContactTotal call, compared with mContactsTotal to decide
     * whether the loader's maximum and the current page must be refreshed.
     */
    private int mOldContactsTotal = -1;
    
    /**
     * Cursor over the person item whose contact_num column holds the total; it is replaced on each
     * fillContactCount call and closed in cleanup.
     */
    private Cursor mContactCountCursor = null;
    private ContentObserver mContactCountObserver = null;
    
    public ContactAdapter mContactAdapter = null;
   
    private AbsDataLoadHandler dataloader = null;
    
    private LinearLayout mLoadingProgress = null;
    
    /**
     * Both ids are used to build the count and page URIs. A people id of 1 selects the account
     * icon storage, the owner empty prompt, the find button and the change receiver.
     */
    private long mAccountId = -1;
    private long mPeopleId = -1;
    private String mUsername = "";
    
    private static final int FRESH_CONTACT = 0;
    
    /**
     * Padding of the main layout captured at inflation, so it can be restored after the empty
     * state sets the padding to zero.
     */
    private int mPaddingLeft = -1;
    private int mPaddingRight = -1;
    /**
     * Saved list position; it is the adapter's start position and the row the list scrolls to in
     * relocate, so it must be set before loadContactsInfo runs.
     */
    private int mVisiblePosition = 0;
    
    private LinearLayout mContentLayout = null;
    private LinearLayout mMainLayout = null;
    private LinearLayout mNoContentPromptView = null;
    
    private LinearLayout mFindContactLayout = null;
    private Button mBtnFind = null;
    private TextView mPromptHint = null;
    
    /**
     * Created on the thread that constructs the view, so posted page-load callbacks and the
     * timeout run there and may touch views.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Delay loading runnable, to hide it after 30s
     */
    private Runnable mDisappearLoadingRunnable = new Runnable()
    {
        // Posted with a 30-second delay by onRefreshContact and removed by setContactTotal once a
        // count of zero or more arrives. If it still fires, the indicator is hidden and a network
        // error toast is shown, but only when the indicator is still visible.
        public void run()
        {
            if(mLoadingProgress != null &&
                mLoadingProgress.isShown())
            {
                mLoadingProgress.setVisibility(GONE);
                if(mCtx != null)
                {
                    Toast.makeText(mCtx, 
                            mCtx.getString(R.string.common_network_error), 
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    
    private static final class ViewHolder
    {
        ImageView iconImg;
        TextView  nameTv;
        TextView  locationTv;
    }
    
    /**
     * Row data built from one cursor row in DataLoadHandler.dataLoaded. iconPath is read from the
     * cursor, while getView requests icons from sid, iconServer and iconFarm.
     */
    private static final class ContentItemData
    {
        String username;                    // display username
        String realname;                    // display realname or nickname
        long peopleId;
        String iconPath = null;             // loaded icon path 
        String location;
        String sid;
        String iconServer;
        String iconFarm;
    }
    
    private BroadcastReceiver mReceiver = null;
    
    /**
     * Set by the contact change receiver or onContactChanged; onRefreshContact reloads when it is
     * true and clears it afterwards.
     */
    public boolean mHasChanged = false;
    
    class ContactAdapter extends AbsPageAdapter<ContentItemData>
    {   
		/**
		 * Maps each row's icon view to the data it last showed. A recycled row overwrites its own
		 * entry, so the map holds at most one entry per distinct ImageView. recycleBitmap,
		 * restoreBitmap and cleanup walk this map.
		 */
		public HashMap<ImageView, ContentItemData> mViewContainer = new HashMap<ImageView, ContentItemData>();
    	private Context mContext;
    	
        @SuppressWarnings("unchecked")
        public ContactAdapter(Context context, AbsDataLoadHandler handle)
        {
            super(context, handle);
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        public ContactAdapter(Context context, AbsDataLoadHandler handle,
                int countPerPage, int pageCount, int startPageNo)
        {
            super(context, handle, countPerPage, pageCount, startPageNo, null);
            mContext = context;
        }
        
        @SuppressWarnings("unchecked")
        public ContactAdapter(Context context, AbsDataLoadHandler handle,
                int startPosition, PageLoadHandler pageLoadedCallback)
        {
            super(context, handle, startPosition, pageLoadedCallback);
            mContext = context;
        }
        
        /**
         * Icons are requested per row in getView instead.
         */
        protected void setIcon(String photoId)
        {
            // do nothing, just following AbsPageAdapter
        }
        
        protected void loadIcon(int startPosition, boolean isIncreaseOrder)
        {
            // do nothing, just following AbsPageAdapter
        }

        /**
         * Builds or reuses a row and fills it from the item at position. A null item, with no data
         * for that position, hides the name and location text but leaves the view in place.
         */
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            ContentItemData data = getItem(position);
            
            ViewHolder holder;
            
            if (v == null)
            {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                v = inflater.inflate(R.layout.member_profile_contact_item, parent, false);
                holder = new ViewHolder();
                holder.iconImg = (ImageView) v.findViewById(R.id.contact_image);
                holder.nameTv = (TextView) v.findViewById(R.id.contact_name);
                holder.locationTv = (TextView) v.findViewById(R.id.contact_info);
            }
            else
            {
                holder = new ViewHolder();
                holder.iconImg = (ImageView) v.findViewById(R.id.contact_image);
                holder.nameTv = (TextView) v.findViewById(R.id.contact_name);
                holder.locationTv = (TextView) v.findViewById(R.id.contact_info);
            }
            
            // The row's tag carries its data, or null when the item is missing.
            v.setTag(data);
            
            if (data == null)
            {
                Log.d(LOG_TAG, "data is null");
                holder.nameTv.setVisibility(View.INVISIBLE);
                holder.locationTv.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.nameTv.setVisibility(View.VISIBLE);
                holder.locationTv.setVisibility(View.VISIBLE);
                
                // People id 1 stores icons under the account; any other id uses the other-people
                // storage.
                if(mPeopleId == 1)
                    IconDownloadQueue.getInstance().
                        loadPeopleIcon(mCtx, holder.iconImg, mAccountId,
                            data.sid, data.iconServer, data.iconFarm,
                            FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);
                else
                    IconDownloadQueue.getInstance().
                        loadPeopleIcon(mCtx, holder.iconImg, mAccountId,
                            data.sid, data.iconServer, data.iconFarm,
                            FileManager.PeopleIconStorageType.PEOPLEICON_OTHER);
                
                mViewContainer.put(holder.iconImg, data);
                
                // Name text is the username, with a non-blank real name appended in parentheses:
                // username "u1" and real name "R One" give "u1 (R One)". A real name of spaces
                // only gives "u1".
                String contactData = "";
                if(data.username != null)
                    contactData = data.username;
                if(data.realname != null && data.realname.trim().length() != 0)
                    contactData += " (" + data.realname + ")";
                
                Log.d(LOG_TAG, contactData);
                holder.nameTv.setText(Util.makeBlackText(contactData));
                
                // Location is always set, even to empty, so a reused row never keeps a previous
                // contact's location.
                if(data.location != null)
                    holder.locationTv.setText(data.location);
                else
                    holder.locationTv.setText("");
            }
         
            return v;
        }
        
        /**
         * Invoked from the list's item click listener. A negative position or a missing item does
         * nothing. Otherwise the contact's people id is passed as the people_id extra, which
         * FlickrProfileActivity reads in onCreate.
         */
        public void onClick(int position)
        {
            if(position>=0) {
                ContentItemData data = getItem(position);
                if (data != null) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, FlickrProfileActivity.class);
                    intent.putExtra("people_id", data.peopleId);
                    mContext.startActivity(intent);
                }
            }
        }
    }
    
    class DataLoadHandler extends AbsDataLoadHandler<ContentItemData>
    {

        public DataLoadHandler(Context context, Uri uri)
        {
            super(context, uri);
        }

        /**
         * Replaces the loaded values with one ContentItemData per cursor row, reading columns by
         * name. A null or empty cursor leaves the list cleared. If mValues is null, nothing is
         * changed.
         */
        @SuppressWarnings("unchecked")
        public void dataLoaded(Cursor cursor)
        {
            if(mValues != null)
            {
                mValues.clear();
                if(cursor != null && cursor.getCount() == 0)
                    return;
                
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    
                    do
                    {
                        ContentItemData data = new ContentItemData();
                        data.username = cursor.getString(cursor
                                .getColumnIndex("username"));
                        data.realname = cursor.getString(cursor
                                .getColumnIndex("realname"));
                        data.peopleId = cursor.getLong(cursor
                                .getColumnIndex("contact_people_id"));
                        data.iconPath = cursor.getString(cursor
                                .getColumnIndex("iconpath"));
                        data.location = cursor.getString(cursor
                                .getColumnIndex("location"));
                        data.sid = cursor.getString(cursor
                                .getColumnIndex("sid"));
                        data.iconServer = cursor.getString(cursor
                                .getColumnIndex("iconserver"));
                        data.iconFarm = cursor.getString(cursor
                                .getColumnIndex("iconfarm"));
                        
                        mValues.add(data);
                    }
                    while (cursor.moveToNext());

                }
            }
        }
    }

    /**
     * The context must be a FlickrProfileActivity, because its people id is read by casting; any
     * other context throws ClassCastException. setAccountPeopleId can replace the id afterwards.
     */
    public ContactListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mCtx = context;
        initLayout();
        
        
        mPeopleId = ((FlickrProfileActivity)context).mPeopleId;
    }
    
    public ContactListView(Context context)
    {
        this(context, null);
    }

    public void setUsername(String username)
    {
        mUsername = username;
    }
    
    private void initLayout()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.member_profile_contact_list, this, true);
        
        mMainLayout = (LinearLayout) findViewById(R.id.contact_main_layout);
        mPaddingLeft = mMainLayout.getPaddingLeft();
        mPaddingRight = mMainLayout.getPaddingRight();
        
        mContactTotalTv = (TextView) findViewById(R.id.contactTotal);
        mTotalDividerImg = (ImageView) findViewById(R.id.total_divider);
        
        
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setCacheColorHint(0);
        
        mLoadingProgress = (LinearLayout) findViewById(R.id.progress);
        
        mContentLayout = (LinearLayout)findViewById(R.id.contact_content_layout);
        mNoContentPromptView = (LinearLayout)findViewById(R.id.contact_activity_prompt_container);
        
        mFindContactLayout = (LinearLayout)findViewById(R.id.find_contact_layout);
        mPromptHint = (TextView)findViewById(R.id.prompt_text_hint);
        
        mBtnFind = (Button)findViewById(R.id.contact_activity_btn_find);
        // Opens people search and then tries to finish the hosting activity; a failure while
        // finishing is ignored.
        mBtnFind.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mCtx != null)
                {
                    SearchHelper.searchPeople(mCtx, null);
                    try {
                        ((Activity)mCtx).finish();
                    }catch (Exception e) {
                        // nothing to do if finishing fails
                    }
                }
               
            }
        });
    }
    
    /**
     * Only for people id 1: a contact list change broadcast only sets mHasChanged, so the reload
     * happens on the next draw through onRefreshContact. The receiver is unregistered in cleanup.
     */
    void registerContactChangeReceiver()
    {
        if(mPeopleId == 1)
        {
            mReceiver = new BroadcastReceiver() {
    
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Log.d(LOG_TAG, "receive the contact change notify");
                    mHasChanged = true;
                }
            };
    
            // Create a new filter.
            IntentFilter filter = new IntentFilter();
    
            // Add contact list change.
            filter.addAction("broadcast_intent_contact_list_change");
    
            // Attach filter to receiver.
            mCtx.registerReceiver(mReceiver, filter);
        }
    }
    
    /**
     * Applies the count from mContactCountCursor to the layout. The cursor block runs only if the
     * cursor is open and has a first row; otherwise the last stored total is reused for the text
     * and the loader.
     */
    @SuppressWarnings("unchecked")
    private void setContactTotal()
    {
        if((mContactCountCursor != null) && !mContactCountCursor.isClosed() && mContactCountCursor.moveToFirst())
        {
            mContactsTotal = (int)mContactCountCursor.getLong(mContactCountCursor.
                    getColumnIndex("contact_num"));   
            
            // Zero contacts switches to the prompt: padding removed, content and list hidden, and
            // for people id 1 the find button with the owner message, otherwise the other-person
            // message.
            if(mContactsTotal == 0)
            {
                mMainLayout.setPadding(0, 0, 0, 0);
                
                if(mNoContentPromptView != null)
                    mNoContentPromptView.setVisibility(VISIBLE);
                if(mContentLayout != null)
                    mContentLayout.setVisibility(GONE);
                
                if(mPeopleId == 1)
                {
                    if(mFindContactLayout != null)
                        mFindContactLayout.setVisibility(VISIBLE);
                    if(mPromptHint != null)
                        mPromptHint.setText(mCtx.getString(R.string.empty_owner_contacts));
                }
                else
                {
                    if(mFindContactLayout != null)
                        mFindContactLayout.setVisibility(GONE);
                    if(mPromptHint != null)
                        mPromptHint.setText(mCtx.getString(R.string.empty_other_screen));
                }
                if(mListView != null)
                    mListView.setVisibility(GONE);
            }
            else
            {
                mMainLayout.setPadding(mPaddingLeft, 0, mPaddingRight, 0);
                
                if(mNoContentPromptView != null)
                    mNoContentPromptView.setVisibility(GONE);
                if(mContentLayout != null)
                    mContentLayout.setVisibility(VISIBLE);
                if(mFindContactLayout != null)
                    mFindContactLayout.setVisibility(GONE);
                if(mListView != null)
                    mListView.setVisibility(VISIBLE);
            }
            
            // Any real count, including zero, ends loading and cancels the 30-second timeout, so
            // the network error toast does not appear after data arrived.
            if(mContactsTotal >= 0)
            {
                if(mLoadingProgress != null &&
                    mLoadingProgress.isShown())
                {
                    mLoadingProgress.setVisibility(GONE);
                    // cancel the pending loading timeout
                    if(mHandler != null)
                        mHandler.removeCallbacks(mDisappearLoadingRunnable);
                }
            }

            // A stored total of -1 hides the count text and divider, then is treated as 0 for the
            // text and the loader.
            if(mContactsTotal == -1)
            {
                if(mContactTotalTv != null)
                    mContactTotalTv.setVisibility(INVISIBLE);
                if(mTotalDividerImg != null)
                    mTotalDividerImg.setVisibility(INVISIBLE);
                
                mContactsTotal = 0;
            }
            else
            {
                if(mContactTotalTv != null)
                    mContactTotalTv.setVisibility(VISIBLE);
                if(mTotalDividerImg != null)
                    mTotalDividerImg.setVisibility(VISIBLE);
            }
        }
        
        String contactsCountStr = "";
     
        // Exactly 1 uses the singular string; any other value, including 0, is formatted into the
        // plural string.
        if(mContactsTotal == 1)
        {
            contactsCountStr = mCtx.getString(R.string.member_profile_one_contact_count);
        }
        else 
        {
            contactsCountStr = String.format(mCtx.getString(R.string.member_profile_contact_count),
                    mContactsTotal);
        }

        if(mContactTotalTv != null)
            mContactTotalTv.setText(contactsCountStr);
        
        // The loader exists only after loadContactsInfo, so the first call from fillContactCount
        // skips this block. Example: the old total is 12 and the observer reports 13, so
        // setMaxItems(13) and the current page is refreshed. A later call with 13 again skips the
        // refresh.
        if(dataloader != null)
        {
            // reload navigation UI only when the max items is unset or mContactsTotal changed
            if (dataloader.getMaxItems() < 0 || mContactsTotal != mOldContactsTotal)
            {
                dataloader.setMaxItems(mContactsTotal);

                if (mContactAdapter != null)
                    mContactAdapter.refreshCurrentPage();
            }

            mOldContactsTotal = mContactsTotal;
        }
    }

    /**
     * Queries the person item, applies its count, and registers a content observer so later
     * changes update the total. The observer is created once and reused; each call attaches it to
     * the newly queried cursor.
     */
    public void fillContactCount()
    {
        Uri PeopleUri = UriUtil.createPeopleItemUri(mAccountId,
                mPeopleId);
        
        Log.d("ContactListView", PeopleUri.toString());
        mContactCountCursor = mCtx.getContentResolver().query(PeopleUri,
                null, null, null, null);
        
        setContactTotal();
        
        // registerContentObserver for auto-update the ui.
        if (mContactCountObserver == null)
        {
            mContactCountObserver = new ContentObserver(new Handler())
            {  
                // Requeries the same cursor on the observer's handler and reapplies the total, so
                // the empty state and loader maximum follow changes. A closed or missing cursor is
                // ignored.
                public void onChange(boolean selfChange)
                {
                    if(mContactCountCursor != null && !mContactCountCursor.isClosed())
                    {
                        mContactCountCursor.requery();
                        mContactCountCursor.moveToFirst();
                        setContactTotal();
                        
                        Log.d("ContactListView", "onChange mContactsTotal: " + mContactsTotal);
                    }
                }
            };
        }
        
        mContactCountCursor.registerContentObserver(mContactCountObserver);
    }

    /**
     * Order matters: the count sets mContactsTotal before loadContactsInfo passes it to the new
     * loader as its maximum.
     */
    public void fillContacts() 
    {
        fillContactCount();
        loadContactsInfo();
    }
    
    public void setAccountPeopleId(long accountId, long peopleId)
    {
        mAccountId = accountId;
        mPeopleId = peopleId;
    }

    /**
     * Creates the loader for the contact page URI (page 1, one item per page as passed here), sets
     * its maximum to the current total, and wires a new adapter into the list with the saved start
     * position.
     */
    private void loadContactsInfo() 
    {
        int currentPage = 1;
        int photoCountPerPage = 1;
        
        Uri uri = null;
        uri = UriUtil.createContactPageUri(mAccountId, mPeopleId, currentPage, photoCountPerPage);
        dataloader = new DataLoadHandler(mCtx, uri);
        
        dataloader.setProjection(null);
        Log.d("ContactListView", "mContactsTotal: " + mContactsTotal);
        
        dataloader.setMaxItems(mContactsTotal);
        
        AbsPageAdapter.PageLoadHandler pageLoadedCallback = 
            new AbsPageAdapter.PageLoadHandler()
        {
            // Scrolls to the saved mVisiblePosition rather than the position argument, posted so
            // it runs after the current layout pass.
            public void relocate(int position)
            {
                if(mHandler != null)
                {
                    mHandler.post(new Runnable() {
                        public void run()
                        {
                            Log.d("haha", mVisiblePosition + " contacts");
                            if(mListView != null)
                                mListView.setSelection(mVisiblePosition);
                        }
                    });
                }
            }
            
            // Show and dismiss are posted through mHandler so they run on the view's thread
            // whichever thread the adapter calls them from.
            public void showLoading()
            {
                if(mHandler != null)
                {
                    mHandler.post(new Runnable() {
                        public void run()
                        {
                            if(mLoadingProgress != null)
                            {
                                mLoadingProgress.setVisibility(VISIBLE);
                                mLoadingProgress.bringToFront();
                            }
                        }
                    });
                }
            }
            
            public void dismissLoading()
            {
                if(mHandler != null)
                {
                    mHandler.post(new Runnable() {
                        public void run()
                        {
                            if(mLoadingProgress != null)
                                mLoadingProgress.setVisibility(GONE);
                        }
                    });
                }
            }
        };
        
        // A new adapter replaces any earlier one each time contacts are filled.
        mContactAdapter = new ContactAdapter(mCtx, dataloader, mVisiblePosition, pageLoadedCallback);
        mListView.setAdapter(mContactAdapter);
        //set listview onItemClickListener
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mContactAdapter.onClick(position);
			}
        	
        });
        // The adapter also receives scroll events, so AbsPageAdapter sees how far the list has
        // scrolled.
        mListView.setOnScrollListener(mContactAdapter);
    }    
    
    /**
     * Runs on every draw, but does work only before the first load or after a change flag. It
     * shows the loading indicator, arms the 30-second timeout, reloads the count and contacts,
     * then clears the flags so the next draw does nothing.
     */
    public void onRefreshContact()
    {
        if(!mbDataInited || mHasChanged)
        {
            if(mLoadingProgress != null)
            {
                mLoadingProgress.setVisibility(VISIBLE);
                mLoadingProgress.bringToFront();
            }
            
            mHandler.postDelayed(mDisappearLoadingRunnable, 
                    30000L);
            
            fillContacts();
            
            mbDataInited = true;
            mHasChanged = false;
        }
    }
    
    /**
     * False until the first onRefreshContact load; the first draw therefore triggers loading.
     */
    private boolean mbDataInited = false;
    
    public void onContactChanged()
    {
        mHasChanged = true;
    }
   
    /**
     * Releases the bitmap held by every icon view recorded in the adapter's map.
     */
    public void recycleBitmap()
    {
    	if(mContactAdapter!=null){
    		HashMap<ImageView, ContentItemData> tmp = mContactAdapter.mViewContainer;
    		if(tmp!=null && !tmp.isEmpty()){
    			for (ImageView v : tmp.keySet())
    			{
    				IconDownloadQueue.getInstance().recycleBitmap(v);
    			}
    		}
    	}
    }
    
	/**
	 * For each recorded icon view, drops its current bitmap and requests the icon again from the
	 * stored row data, using the same storage choice as getView. Entries without data are only
	 * recycled.
	 */
	public void restoreBitmap()
    {  
    	if(mContactAdapter!=null){
    		HashMap<ImageView, ContentItemData> tmp = mContactAdapter.mViewContainer;
    		if(tmp!=null && !tmp.isEmpty()){
    			
    			for (Map.Entry<ImageView, ContentItemData> entry : tmp.entrySet()) {
                    ImageView v = entry.getKey();
                    ContentItemData data = entry.getValue();
                    IconDownloadQueue.getInstance().recycleBitmap(v);
                    if(data!=null){
                        if(mPeopleId == 1)
                            IconDownloadQueue.getInstance().loadPeopleIcon(mCtx, v,
                                    mAccountId, data.sid, data.iconServer,
                                    data.iconFarm,
                                    FileManager.PeopleIconStorageType.PEOPLEICON_ACCOUNT);
                        else
                            IconDownloadQueue.getInstance().loadPeopleIcon(mCtx, v,
                                    mAccountId, data.sid, data.iconServer,
                                    data.iconFarm,
                                    FileManager.PeopleIconStorageType.PEOPLEICON_OTHER);
                    }
    			}
    		}
    	}
    }
    
    /**
     * Drawing triggers onRefreshContact, so data loads once the view is first drawn and reloads on
     * the next draw after a change.
     */
    public void dispatchDraw(Canvas canvas)
    {
    	super.dispatchDraw(canvas);
    	
    	onRefreshContact();
    }
    
    /**
     * Releases resources in a set order: the observer is unregistered before its cursor is closed,
     * and bitmaps are recycled before the icon map is cleared, because recycleBitmap walks that
     * map. Afterwards view fields are null, so the view must not be refreshed again.
     */
    public void cleanup()
    {
        if (mReceiver != null)
        {
            mCtx.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mContactCountObserver != null && mContactCountCursor != null)
        {
            mContactCountCursor.unregisterContentObserver(mContactCountObserver);
            mContactCountObserver = null;
        }

        if (mContactCountCursor != null)
            mContactCountCursor.close();
        
        if(mContactAdapter != null)
        {
            if(mContactAdapter.mViewContainer != null)
            {
                recycleBitmap();
                mContactAdapter.mViewContainer.clear();
                mContactAdapter.mViewContainer = null;
            }
            mContactAdapter.cleanup();
        }
        
        if(dataloader != null)
        {
            dataloader.cleanup();
            dataloader = null;
        }
        
        mContactTotalTv = null;
        mTotalDividerImg = null;
        mMainLayout = null;
        mContentLayout = null;
        mNoContentPromptView = null;
        mBtnFind = null;
        mListView = null;
        mDisappearLoadingRunnable = null;
    }
    
    /**
     * Returns the list's first visible row, or 0 after cleanup, for saving and later passing to
     * setVisiblePosition.
     */
    public int getVisiblePosition()
    {
        if(mListView != null)
            return mListView.getFirstVisiblePosition();
        else
            return 0;
    }
    
    public void setVisiblePosition(int mContactsPos)
    {
        mVisiblePosition = mContactsPos;
    }
}

// vim:ts=4:sw=4:et
