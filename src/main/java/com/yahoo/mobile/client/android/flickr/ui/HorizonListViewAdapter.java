/*
 * Feeds a horizontal list with one square thumbnail per operation in an upload queue. getView
 * returns its view at once with the image cleared and posts the decode to a single background
 * HandlerThread. The worker loads the thumbnail from a file path or from MediaStore, rotates it
 * when needed, and posts the drawable back to the UI thread. The selected position only sets a red
 * or transparent background.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.OrientationAwareBitmap;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadDataStructure;
import com.yahoo.mobile.client.android.flickr.ui.widget.HListAdapter;

public class HorizonListViewAdapter extends BaseAdapter implements HListAdapter {
	public static final String LOG_TAG = "HorizonListViewAdapter";

	private MultipleUploadDataStructure.UploadOperationQueue mQueue  = null;
	private Context mCtx = null;
	private int mItemId = -1;
	private int mSelectedPosition = -1;
	private ViewGroup mListView = null;
	/* Often used */
	private OrientationAwareBitmap obmp = null; 

	private HandlerThread mThread = null;
	private Handler mWorker = null;
	/**
	 * new Handler() binds to the constructing thread's looper, so the adapter must be built on the
	 * UI thread for images to be set there.
	 */
	private Handler mUiHandler = null;
	
	public HorizonListViewAdapter(Context context,MultipleUploadDataStructure.UploadOperationQueue queue, ViewGroup listView) {
		mCtx = context;
		mQueue = queue;
		mListView = listView;
		mUiHandler = new Handler();
		
		mThread = new HandlerThread("ThumbnailLoader");
		mThread.start();
		
		mWorker = new Handler(mThread.getLooper());
	}
	
	public void setListItemResourceId(int id)
	{
		mItemId = id;
	}

	/**
	 * Only views bound by later getView calls pick up the new highlight; clearSelections updates
	 * the visible ones.
	 */
	public void setSelectedPosition(int position)
	{
		mSelectedPosition=position ;
		Log.d(LOG_TAG, "setSelectposition="+mSelectedPosition);
	}

	/**
	 * Does nothing unless both are given; paints the chosen view red and every other visible child
	 * transparent.
	 */
	public void clearSelections(AdapterView<?> parent, View selected) {
		if(parent ==null || selected == null)
			return;
		selected.setBackgroundResource(R.color.red);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v != null && v != selected) {
            	v.setBackgroundResource(R.color.transparent);
            }
        }
	}

	@Override
	public int getCount() {
		return mQueue !=null ?  mQueue.operations.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the queue give null instead of throwing.
		return (position >=0 && position < mQueue.operations.size() ) ? mQueue.operations.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/** The thumbnails are square: as wide as the list is high. */
	@Override
	public int getItemWidth(int position) {
		// Before the list is laid out its height, and so this width, is 0.
		return mListView.getHeight();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(mCtx);
			v = inflater.inflate(R.layout.image_editor_thumbnail, mListView, false);
		}
		
		((ImageView)v).setImageBitmap(null);
		// Cleared first so a recycled view does not show its old thumbnail until the new one
		// arrives.
		v.setTag(position);
		final int pos = position;
		final ImageView iv = (ImageView)v;
		
		mWorker.post(new Runnable() {
            @Override
            public void run() {
            	MultipleUploadDataStructure.UploadOperation operation = mQueue.operations.get(pos);
    	        if(operation !=null)
    	        {
    	        	String path = operation.thumbnailPath;
    	        	Log.d(LOG_TAG,"thumbnail path:"+  path);
    	        	Bitmap bitmap = null;
    					try {
    						// A non-empty file path wins; otherwise a thumbnailId other than -1
    						// selects the MediaStore micro thumbnail.
    						if(path != null && path.length() > 0)
    						{

    							bitmap = BitmapFactory.decodeFile(path);
    						}
    						else if(operation.thumbnailId != -1L)
    						{ //thumbnail created from MediaStore
    						    long imageId = operation.thumbnailId;
								bitmap = MediaStore.Images.Thumbnails.getThumbnail(mCtx.getContentResolver(), imageId,
								        MediaStore.Images.Thumbnails.MICRO_KIND, null);
    							
								int rotation = 0;
								if(operation.orientation != null)
									rotation = Integer.parseInt(operation.orientation);
								if(rotation!=0){//should rotate
									if(obmp==null){
										obmp = new OrientationAwareBitmap(bitmap, rotation);
									}else{
										obmp.setBitmapNoRecyle(bitmap);
										obmp.setRotation(rotation);
									}
									// Renders at the ImageView's layout size, then detaches the
									// source so obmp keeps no reference to it.
									bitmap = obmp.renderBitmap(null, iv.getLayoutParams().width, iv.getLayoutParams().height);//render new one if neccessary
									obmp.setBitmapNoRecyle(null);
								}
    						}
    						Log.d(LOG_TAG, "mSlectPositon="+mSelectedPosition+";position="+pos);
    	        	} catch (Exception e) {
    					e.printStackTrace();
    				}
    	        	
    	        	// Built on the worker but applied through mUiHandler, since views may only be
    	        	// changed on the UI thread.
    	        	final BitmapDrawable d2 = new BitmapDrawable(bitmap);
    				mUiHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            iv.setImageDrawable(d2);
                        }
    				    
    				});
    	        	
    	        }
    			
            }
		    
		});
		
		if(pos == mSelectedPosition){
			iv.setBackgroundResource(R.color.red);
		}
		else
		{
			iv.setBackgroundResource(R.color.transparent);
		}
		return v;
	}

	
}
