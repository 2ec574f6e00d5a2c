package com.yahoo.mobile.client.share.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.customviews.R;
import com.yahoo.mobile.client.share.util.Util;

/**
 * To make a customized context menu, one only needs to pass:
 * 
 * 1. A Caller who implements OnContextMenuItemClickListener.
 * 2. Activity object.
 * 3. A layout resource Id for the individual item that is to be added to the context menu.
 * 4. The title of the context menu. This will be used if a custom title view does not exist.
 * 5. A custom object that is used to tag this menu. This is used so that one can have menu items that do the same thing but can be differentiated by their tags. Like contact info #1, contact info #2, contact info #3.
 * 6. An array of ContextMenuItemDataHolder instances. 
 * 
 * There are static ContextMenuItemDataHolder instances that are already created for items like CONTEXT_MENU_VOICE and CONTEXT_MENU_VIDEO.
 * 
 */
public class ContextMenu {

	/**
	 * One entry in the menu. Its text comes from name when that is non-empty, otherwise from
	 * nameResId; iconResId is always applied as the icon.
	 */
	public static class ContextMenuItemDataHolder{
		public int iconResId;
		public int nameResId;
		public String name;
	}

	// From the Caller that implements this interface, that caller can distinguish who called onContextMenuItemClick as tag is a custom object that distinguishes this caller.
	public interface OnContextMenuItemClickListener {
		/**
		 * Called once per tap, with the tag given to the constructor (which may be null) and the
		 * tapped item.
		 */
		void onContextMenuItemClick (Object tag, ContextMenuItemDataHolder item);
	}
	
	/**
	 * Shared instances: changing a field here changes every menu that uses them.
	 */
	public static final ContextMenuItemDataHolder CONTEXT_MENU_IM = new ContextMenuItemDataHolder();
	public static final ContextMenuItemDataHolder CONTEXT_MENU_VIDEO = new ContextMenuItemDataHolder();
	public static final ContextMenuItemDataHolder CONTEXT_MENU_VOICE = new ContextMenuItemDataHolder();

	static {
		CONTEXT_MENU_IM.iconResId = R.drawable.menu_im;
		CONTEXT_MENU_IM.nameResId = R.string.start_im;
		CONTEXT_MENU_VIDEO.iconResId = R.drawable.menu_webcam;
		CONTEXT_MENU_VIDEO.nameResId = R.string.start_video_chat;
		CONTEXT_MENU_VOICE.iconResId = R.drawable.menu_voice;
		CONTEXT_MENU_VOICE.nameResId = R.string.start_voice_chat;		
	}
	
	private Activity mCaller;
	private ContextMenuAdapter mMenuAdapter = null;
	private String mTitle;
	private int mIconResId = R.drawable.menu_more;
	private Object mTag;
	private View mCustomTitleView = null;
	private Drawable mIcon;
	private boolean mAddCancelButton = false;
	private DialogInterface.OnClickListener mCancelButtonListener = null;	
	
	/**
	 * Constructs a customized context menu object. 
	 * 
	 * @param caller - The Activity that implements OnContextMenuItemClickListener. It can tell who calls onContextMenuItemClick. 
	 * @param itemLayoutResId - The layout resource Id for the individual item that is to be added on to context menu.
	 * @param title - The title of the context menu. This will be used if a custom title view does not exist.
	 * @param tag - A custom object that is used to tag this menu. This is used so that one can have menu items that do the same thing but can be differentiated by their tags. 
	 * 				Like contact info #1, contact info #2, contact info #3.
	 * @param itemsDataHolder - An array of ContextMenuItemDataHolder instances. Using ContextMenuItemDataHolder can make the layout of individual menu item be completed 
	 * 							customizable. For example, some text could be added on to the item layout.
	 */
	public ContextMenu(Activity caller, int itemLayoutResId, String title, Object tag, ContextMenuItemDataHolder[] itemsDataHolder){
		// Invalid input leaves the menu unset rather than throwing, so showContextMenu then does
		// nothing.
		if(caller == null || itemLayoutResId <= 0 || itemsDataHolder == null || itemsDataHolder.length == 0){
			return;
		}	
		
		mCaller = caller;		
		mTitle = title;
		mTag = tag;

		// The adapter uses the application context, so the item views are inflated without the
		// activity's theme.
		mMenuAdapter = new ContextMenuAdapter(mCaller.getApplicationContext(), itemLayoutResId, itemsDataHolder);
	}
		
	public final void showContextMenu(){
		
		// Guards against a menu whose constructor returned early.
		if(mCaller == null || mMenuAdapter == null){
			return;
		}
		
		// The checked item is -1, so no row starts selected, and each tap fires the listener even
		// on the same row.
		AlertDialog.Builder builder = new AlertDialog.Builder(mCaller).setCancelable(true).setSingleChoiceItems(mMenuAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				ContextMenuItemDataHolder item = (ContextMenuItemDataHolder)mMenuAdapter.getItem(which);											
				// The callback is only made when the activity implements the interface; otherwise
				// a tap just closes the dialog.
				if(mCaller instanceof OnContextMenuItemClickListener){
					((OnContextMenuItemClickListener)mCaller).onContextMenuItemClick(mTag, item);
				}
				// The dialog is dismissed after the callback, so the callback runs while the menu
				// is still showing.
				dialog.dismiss();
			}
		});
		
		AlertDialog contextMenu = builder.create();
			
		// Must come before show(), so addCancelButton only affects menus shown after it is called.
		if(mAddCancelButton){
			contextMenu.setButton(mCaller.getApplicationContext().getString(R.string.cancel), mCancelButtonListener);
		}
		
		// A drawable set through setIcon(Drawable) wins over the resource id; the default resource
		// is menu_more.
		if(mIcon == null){
			contextMenu.setIcon(mIconResId);
		}
		else{
			contextMenu.setIcon(mIcon);
		}
				
		// A custom title view replaces the text title, so mTitle is ignored when one is set.
		if(mCustomTitleView == null){
			contextMenu.setTitle(mTitle);
		}	
		else{
			contextMenu.setCustomTitle(mCustomTitleView);
		}	
		// Touching outside or pressing back closes the menu without any item callback.
		contextMenu.setCanceledOnTouchOutside(true);
		contextMenu.show();
	}
	
	public void setIcon(Drawable icon){
		mIcon = icon;
	}
	
	public void setIcon(int iconResId){
		mIconResId = iconResId;
	}
	
	public void setCustomTitleView(View customTitleView){
		mCustomTitleView = customTitleView;
	}
	
	/**
	 * A null listener is replaced by one that only dismisses the dialog, so the button always
	 * closes the menu.
	 */
	public void addCancelButton(DialogInterface.OnClickListener listener){
		mAddCancelButton = true;
		
		if(listener != null){
			mCancelButtonListener = listener;
		}
		else{
			mCancelButtonListener = new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
				}
			};			
		}		
	}
	
	/**
	 * Backed directly by the array passed in, so its length fixes the number of rows.
	 */
	public static class ContextMenuAdapter extends ArrayAdapter{

		private LayoutInflater mInflater;
		private int mLayoutResId;
		
        public ContextMenuAdapter(Context context, int layoutResId, ContextMenuItemDataHolder[] dataHolder) {
            super(context, layoutResId, dataHolder);
            mLayoutResId = layoutResId;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
            ContextMenuItemViewHolder holder;
            
            // The item layout must contain contextMenuIcon and contextMenuName, or the setters
            // below fail on null views.
            if (convertView == null) {
                convertView = mInflater.inflate(mLayoutResId, parent, false);
                holder = new ContextMenuItemViewHolder();                
                holder.iIcon = (ImageView)convertView.findViewById(R.id.contextMenuIcon);
                holder.tName = (TextView)convertView.findViewById(R.id.contextMenuName);
                convertView.setTag(holder);
            } 
            else {
                // Recycled rows reuse the holder saved on first inflation, avoiding repeated
                // findViewById calls.
                holder = (ContextMenuItemViewHolder)convertView.getTag();
            }

            ContextMenuItemDataHolder item = (ContextMenuItemDataHolder)getItem(position);
            
            // A null array entry keeps whatever the recycled row showed before.
            if (item != null) {            	
                holder.iIcon.setImageResource(item.iconResId);
                if(!Util.isEmpty(item.name)){
                    holder.tName.setText(item.name);
                }
                else{
                    holder.tName.setText(item.nameResId);
                }
            }
            
            return convertView;
        }
    }
	
    // Cache for a ListView item.
    // This helps on scrolling experience.
	public static class ContextMenuItemViewHolder{
        public ImageView iIcon;
        public TextView tName;
    }
}
