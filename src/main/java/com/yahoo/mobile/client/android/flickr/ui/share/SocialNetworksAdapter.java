/*
 * Backs a list of share targets, one row per service, each with a checkbox, icon, type name and
 * description. The caller supplies the connected accounts through updateServices and the allowed
 * type IDs through updateSharableService, and either call rebuilds mServices. A rebuild adds
 * connected sharable accounts first, then the mail entry, then sharable services from
 * UnconnectedService.mInfoMap that have no connected account. Each entry is inserted at a position
 * set by its location order, and earlier selections are carried over. Row views store their list
 * position in a ViewHolder, so the view-based methods can map a clicked row back to its
 * ServiceData.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.SharingTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialNetworksAdapter extends BaseAdapter {
	private final static String LOG_TAG = "SocialNetworksAdapter";

	// service info
	public class ServiceData {
		// data fields
		private AccountInterface mAccount;
		/**
		 * Stays 0 when the type ID has no entry in mServiceInfo, so bindView then sets resource 0
		 * as the row icon.
		 */
		private int mIconId;
		private String mPassword;   // not displayed in list
		private boolean mSelected; 
	
		// constructors
		public ServiceData(AccountInterface account) {
			mAccount = account;
			mPassword = "";
			mSelected = false;
			// ServiceData is an inner class, so it reads the enclosing adapter's mServiceInfo; the
			// constructor must run after the adapter constructor has filled that map.
			ServiceInfo serviceInfo = mServiceInfo.get(mAccount.getTypeID());
			if (serviceInfo != null) {
				mIconId = serviceInfo.mIconId;
			}
		}

		// public data retrieval methods
		public String getPassword() {
			return mPassword;
		}
		
		public int getIconId() {
			return mIconId;
		}
		
		/**
		 * Returns null for mail and unconnected entries; findShareServiceAccountAndCheck relies on
		 * this to refuse them.
		 */
		public SharingTask.ShareServiceAccount getAccount() {
			SharingTask.ShareServiceAccount account = null;
			if (mAccount instanceof ShareServiceAccountAdapter) {
				account = ((ShareServiceAccountAdapter)mAccount).GetAccount();
			}
			else {
				Log.e(LOG_TAG, "getAccount() is not a ShareServiceAccountAdapter");
			}
			return account;
		}
		
		// query selected state
		public boolean isSelected() {
			return mSelected;
		}
		
		public void setSelected(boolean selected) {
			mSelected = selected;
		}

		public boolean isFacebookActivityUpdateOn() {
			return ((mAccount.getTypeID() == 128) && mAccount.isActivityUpdate());
		}
		
		public boolean isMailAccount() {
			return (mAccount instanceof MailAccount);
		}
		
		public boolean isConnectedService() {
			return (mAccount instanceof ShareServiceAccountAdapter);
		}
		
		public boolean isUnconnectedService() {
			return (mAccount instanceof UnconnectedService);
		}
		
		public int getServiceTypeID() {
			return mAccount.getTypeID();
		}
	}
	
	// holder design pattern for performance
	private static final class ViewHolder {
        CheckBox checkboxSelected;
		ImageView ivIcon;
		TextView tvAccountType;
		TextView tvInfo;
		/**
		 * The item index last bound to this row, set in bindView and read by getDataFromView.
		 */
		int position;
	}

	// data
	private Map<Integer, ServiceInfo>   mServiceInfo = new LinkedHashMap<Integer, ServiceInfo>();
	private LinkedList<ServiceData>     mServices = new LinkedList<ServiceData>();
	private Context						mContext = null;
	/**
	 * Kept sorted, because isSharableAccount uses a binary search. Starting empty means nothing is
	 * sharable until updateSharableService is called.
	 */
	private int[]						mSharableServiceList = new int[0];
	// Whether the share is for a photo being uploaded.
	private final boolean mIsShareUploadingPhoto;
	private List<SharingTask.ShareServiceAccount> mAccountList = null;
	
	// constructor
	public SocialNetworksAdapter (Context context, boolean isShareUploadingPhoto) {

		mContext = context;
		mIsShareUploadingPhoto = isShareUploadingPhoto;
		// The second argument is the location order: lower values sort earlier, and types sharing
		// order 4 keep the order in which they were added.
		mServiceInfo.put(128, new ServiceInfo(R.drawable.icn_facebook,       1));
		mServiceInfo.put(9,   new ServiceInfo(R.drawable.icn_twitter,        2));
		mServiceInfo.put(12,  new ServiceInfo(R.drawable.icn_tumblr,         3));
		mServiceInfo.put(3,   new ServiceInfo(R.drawable.icn_bloggr,         4));
		mServiceInfo.put(5,   new ServiceInfo(R.drawable.icn_live_journal,   4));
		mServiceInfo.put(129, new ServiceInfo(R.drawable.icn_yahoo_pulse,    4));
		mServiceInfo.put(7,   new ServiceInfo(R.drawable.icn_word_press,     4));
		mServiceInfo.put(130, new ServiceInfo(R.drawable.icn_yahoo_email,    5));
	}
	
	// data retrieval
	public LinkedList<ServiceData> getServices() {
		return mServices;
	}
	
	// service data management
    private final ServiceData findServiceByTypeID(LinkedList<ServiceData> services, int typeID) {
    	ServiceData service = null;
        for(Iterator<SocialNetworksAdapter.ServiceData> iter = services.iterator(); iter.hasNext(); ) {
        	SocialNetworksAdapter.ServiceData candidate = iter.next();
        	if (candidate.mAccount.getTypeID() == typeID) {
        		service = candidate;
        		break;
        	}
        }
    	return service;
    }
    
    /**
     * Selects the entry of that type only if it is a connected account; returns false and leaves
     * the selection unchanged for missing, mail or unconnected entries.
     */
    public final boolean findShareServiceAccountAndCheck(int serviceTypeID) {
    	ServiceData serviceData = findServiceByTypeID(mServices, serviceTypeID);
    	if (serviceData == null) {
    		Log.e(LOG_TAG, "findShareServiceAccountAndCheck can not find typeID:" + serviceTypeID);
    		return false;
    	}  	
    	if (serviceData.getAccount()==null) {
    		Log.e(LOG_TAG, "findShareServiceAccountAndCheck the service is not connected typeID:" + serviceTypeID);
    		return false;
    	}
    	
    	serviceData.setSelected(true);
    	notifyDataSetChanged();
    	return true;
    }
    
    private boolean isServiceSelected(int serviceTypeID) {
    	boolean selected = false;
    	ServiceData serviceData = findServiceByTypeID(mServices, serviceTypeID);
    	if (serviceData != null) {
    		selected = serviceData.isSelected();
    	}
    	return selected;
    }
    
    public boolean isTwitterSelected() {
    	return isServiceSelected(9);
    }
    /**
     * True only when type 9 is selected and every other selected entry is a mail account.
     */
    public boolean onlyTwitterSelected() {
    	
    	boolean selectTwitter = isServiceSelected(9);
    	if(selectTwitter){
    		LinkedList<ServiceData> services = getServices();
    		for(Iterator<SocialNetworksAdapter.ServiceData> iter = services.iterator(); iter.hasNext(); ) {
    			ServiceData serviceData = iter.next();
    			if(serviceData.isSelected() && !serviceData.isMailAccount() && !(serviceData.getServiceTypeID() == 9)){
    				return false;
    			}
    		}
    	}else{
    		return false;
    	}
    	
    	
    	return true;
    }
    public boolean isEmailSelected() {
    	return isServiceSelected(130);
    }
    
    private boolean isSharableAccount(int accountTypeID) {
    	return Arrays.binarySearch(mSharableServiceList, accountTypeID) >= 0;
    }
    
    /**
     * True only when the sharable list is exactly one type, 130.
     */
    public boolean canOnlyShareViaEmail() {
    	return (mSharableServiceList.length == 1 && mSharableServiceList[0] == 130);
    }

    /**
     * Sorts the caller's array in place, which the binary search in isSharableAccount requires.
     */
    public void updateSharableService(int[] sharableServiceList) {
    	mSharableServiceList = sharableServiceList;
    	Arrays.sort(mSharableServiceList);
    	
    	updateServiceDataList();
    }
    
	public void updateServices(List<SharingTask.ShareServiceAccount> accountList) {
		mAccountList = accountList;
		updateServiceDataList();
	}
	
	/**
	 * Returns the index of the first entry of the same type, or of the first entry with a larger
	 * location order, or the list size. For example, with [128 (order 1), 130 (order 5)], adding
	 * 12 (order 3) stops at index 1 and goes before 130. A type missing from mServiceInfo never
	 * triggers the order test, so it lands after everything, unless an entry of the same type
	 * exists.
	 */
	public int findAddLocation(LinkedList<ServiceData> services, int accountTypeID) {
		int i = 0;
        for(Iterator<ServiceData> iter = services.iterator(); iter.hasNext(); i++) {
        	ServiceData current = iter.next();
        	if (current.mAccount.getTypeID() == accountTypeID){
        		break;
        	}
        	else if (mServiceInfo.get(current.mAccount.getTypeID()) != null && mServiceInfo.get(accountTypeID) != null
        			&& mServiceInfo.get(current.mAccount.getTypeID()).mLocationOrder > mServiceInfo.get(accountTypeID).mLocationOrder) {
				break;
			}
        }
        return i;
	}
	
	//Add and reorder service to the correct position
	private void addService(ServiceData serviceData) {
		int location = findAddLocation(mServices, serviceData.mAccount.getTypeID()); 
		mServices.add(location, serviceData);
	}
    
	/**
	 * Rebuilds the whole list. New ServiceData objects start unselected, so selections are
	 * restored from the copy afterwards.
	 */
	private void updateServiceDataList() {
    	// preserve information on previous selections	
		// make a shallow copy
		LinkedList<ServiceData> oldServices = (LinkedList<ServiceData>) mServices.clone();
        mServices.clear();
        
        List<Integer> connectedServices = new ArrayList<Integer>(0);
        if (mAccountList != null) {
        	Iterator<SharingTask.ShareServiceAccount> iterConnectedService = mAccountList.iterator();
        	while (iterConnectedService.hasNext()) {
            	SharingTask.ShareServiceAccount serviceAccount = iterConnectedService.next();
            	// Every connected type is recorded here, sharable or not, so a connected but
            	// unsharable service is not later offered as unconnected either.
            	connectedServices.add(serviceAccount.typeId);
            	if (isSharableAccount(serviceAccount.typeId)) {
            		ShareServiceAccountAdapter account = new ShareServiceAccountAdapter(serviceAccount, mIsShareUploadingPhoto);
            		
            		addService(new ServiceData(account));
            	}
        	}
        }
        
        // add email if the sharable services inclue it
        if (isSharableAccount(130)) {
        	
        	// add selected mail service
        	ServiceData mailService = findServiceByTypeID(oldServices, 130);
        	if (mailService == null) { // fresh start
        		mailService = new ServiceData(new MailAccount());
        	}
        	addService(mailService);
        }

        // add Unconnected Services if sharable service is available
        Set<Integer> unconnectedServices = UnconnectedService.mInfoMap.keySet();
        Iterator<Integer> iterUnconnectedServices = unconnectedServices.iterator();
        while (iterUnconnectedServices.hasNext()) {
        	Integer unconnectedServiceTypeID = iterUnconnectedServices.next();

        	// Unconnected entries are always recreated unselected.
        	if (isSharableAccount(unconnectedServiceTypeID)) {
	        	boolean isServiceConnected = false;
	        	Iterator<Integer> iterConnectedService = connectedServices.iterator();
	        	while (iterConnectedService.hasNext()) {
	            	if (iterConnectedService.next().equals(unconnectedServiceTypeID)) {
	            		isServiceConnected = true;
	            		break;
	            	}
	        	}
	        	if (!isServiceConnected) {
		        	UnconnectedService unconnectedService = new UnconnectedService(unconnectedServiceTypeID);
		        	addService(new ServiceData(unconnectedService));
	        	}
        	}
        }
        
        // select Facebook when its activity update is on for an uploading photo,
        // otherwise restore the previous selection of each connected service
        for(Iterator<ServiceData> iter = mServices.iterator(); iter.hasNext(); ) {
        	ServiceData current = iter.next();
        	if (current.isConnectedService()) {
        		// When sharing an uploading photo, a connected type-128 account with activity
        		// update on is forced selected. Any other connected account takes the selection of
        		// the old connected entry whose account is equal, and stays unselected if no old
        		// entry matches.
        		if (mIsShareUploadingPhoto && current.isFacebookActivityUpdateOn()) {
        			current.setSelected(true);
        		}
        		else {
        			// check whether service is previously selected
        			for (Iterator<ServiceData> iterOldServices = oldServices.iterator(); iterOldServices.hasNext(); ) {
        				ServiceData oldService = iterOldServices.next();
        				if (oldService.isConnectedService() && oldService.getAccount().equals(current.getAccount())) {
        					current.setSelected(oldService.isSelected());
        					break;
        				}
        			}
        		}
        	}
        }
        
        oldServices.clear();
        
        // Tells the list to redraw, because the rows may have changed in number and order.
        notifyDataSetChanged();
	}
	
	// adapter interface
	@Override
	public int getCount() {
		return mServices.size();
	}

	@Override
	public Object getItem(int position) {
		return mServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
        // A recycled view already carries the ViewHolder set by newView; bindView depends on that
        // tag.
        if (convertView != null) {
        	view = convertView;
        } 
		else {
            view = newView(parent,position);
        }
        bindView(view,position);
        return view;
	}

	// view management
	public void bindView(View view, int position) {
		ViewHolder viewHolder = (ViewHolder)view.getTag();
        assert (viewHolder != null);
     
        ServiceData data = (ServiceData)getItem(position);

        viewHolder.checkboxSelected.setChecked(data.isSelected());
		viewHolder.ivIcon.setImageResource(data.mIconId);
		viewHolder.tvAccountType.setText(data.mAccount.getType());
		viewHolder.tvInfo.setText(data.mAccount.getDescription());
		// Recording the position lets the view-based methods below find this row's data after
		// recycling.
		viewHolder.position = position;
	}
	
	public View newView(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.social_networks_item, parent, false);
 
        // cache view fields into the holder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.checkboxSelected = (CheckBox)   itemView.findViewById(R.id.social_network_selected);
        viewHolder.ivIcon =           (ImageView)  itemView.findViewById(R.id.social_network_icon); 
        viewHolder.tvAccountType =    (TextView)   itemView.findViewById(R.id.social_network_account_type);
        viewHolder.tvInfo =           (TextView)   itemView.findViewById(R.id.social_network_info);
 
        // associate the holder with the view for later lookup
        itemView.setTag(viewHolder);
        
        // let child views lead back to the item view
        viewHolder.checkboxSelected.setTag(itemView);
        LinearLayout textContainer = (LinearLayout)itemView.findViewById(R.id.social_network_icon_text);
        textContainer.setTag(itemView);
        
        return itemView;
	}
	
	/**
	 * Relies on a prior bindView having stored a position in the view's ViewHolder; the view
	 * passed must be the item view, not a child.
	 */
	private ServiceData getDataFromView(View view) {
		ViewHolder viewHolder = (ViewHolder)view.getTag();
        assert (viewHolder != null);
     
        return (SocialNetworksAdapter.ServiceData)getItem(viewHolder.position);		
	}
	
	// query individual view selected state
	public boolean isNeedInputPassword(View view) {
		ServiceData data = getDataFromView(view);
		return !data.isSelected() && data.mAccount.isNeedPassword();
	}
	
	public boolean isMailService(View view) {
		ServiceData data = getDataFromView(view);
		return data.mAccount.getTypeID() == 130;
	}
	
	/**
	 * Finds the mail entry by type 130 rather than by the view, then sets its count and selection
	 * from contactNames. A null array counts as 0 and deselects the entry. Only the description
	 * text of the given view is refreshed.
	 */
	public void updateMailService(View view, String[] contactNames) {

		ServiceData data = findServiceByTypeID(mServices, 130);
		MailAccount mailAccount = (MailAccount)data.mAccount;
		if (mailAccount == null) {
			Log.e(LOG_TAG, "mail account should not return null");
			return;
		}
		int count =  contactNames == null ? 0 : contactNames.length;
		mailAccount.setSelectedCount(count);
		data.setSelected(count>0?true:false);
		
		// update display
		ViewHolder viewHolder = (ViewHolder)view.getTag();
		viewHolder.tvInfo.setText(data.mAccount.getDescription());
	}
	
	// dialog support
	public void setPassword(View view, String password) {
		ServiceData data = getDataFromView(view);
		data.mPassword = password;
		data.setSelected(true);
	}
	
	public void selectService(View view, boolean select) {
		ServiceData data = getDataFromView(view);
		data.setSelected(select);
	}
	
	public boolean isFacebookActivityUpdateOn(View view) {
		ServiceData data = getDataFromView(view);
		return data.isFacebookActivityUpdateOn();
	}
	
	public boolean isUnconnectedSocialService(View view) {
		ServiceData data = getDataFromView(view);
		return data.isUnconnectedService();
	}
	
	public int getSocialServiceTypeID(View view) {
		ServiceData data = getDataFromView(view);
		return data.getServiceTypeID();
	}
}
