/*
 * Custom action bar that rebuilds its children from one of several layouts (default, search,
 * person profile, group profile) and caches the title, avatar and action views it finds. Each
 * layout switch removes all children, inflates, then calls initViews so the cached fields and
 * click wiring point at the new views. Clicks on container children either toggle a reusable popup
 * list (drop-down titles or camera options) or are forwarded by view id to the ActionBarListener.
 * A person header for the current account registers accountListener, which release must remove.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.group.GroupDataSource;
import com.yahoo.mobile.client.android.flickr.ui.group.GroupProfileHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.member.PeopleHeaderHelper;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchBoxWidget;
import com.yahoo.mobile.client.android.flickr.util.AccountListener;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.SidebarUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlickrActionBar extends LinearLayout implements View.OnClickListener {

	TextView titleView;
	private ImageView avatarView;
	private ImageView actionView;

	private ActionBarListener actionListener;

	/**
	 * Non-null means title and arrow clicks open the drop-down popup; setTitle resets it to null.
	 */
	String[] dropDownItems;
	
	NavMenuListener navMenuListener;

	int selectedIndex = 0;
	private DropDownAdapter dropDownAdapter;
	private CameraOptionAdapter cameraOptionAdapter;
	PopupWindow popupWindow;
	
	/**
	 * Which list the popup shows, or null after a toggle closed it; togglePopup compares against
	 * it to tell a repeat request from a switch.
	 */
	PopupMode popupMode;
	LayoutInflater inflater;

	PeopleHeaderHelper peopleHeader;
	
	private View anchorView;
	private ImageView upIndicatorView;

	Handler handler = new Handler();
	/**
	 * One instance per bar, so the object added in registerPeopleListener is the same one
	 * unregisterListener removes.
	 */
	AccountListener accountListener = new FlickrActionBarAccountListener(this);
	private View infoBar;
	GroupProfileHeaderView groupHeader;
	
	@SuppressLint("NewApi")
	public FlickrActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Starts in the default layout so the cached view fields are filled before any setter
		// runs.
		setSearchMode(false);
	}
	
	public void setOnActionListener(ActionBarListener al) {
		this.actionListener = al;
	}

	public void setOnNavMenuClickListener(NavMenuListener listener) {
		this.navMenuListener = listener;
	}

	private void initViews() {
		this.titleView = (TextView) findViewById(R.id.actionbar_title);

		this.avatarView = (ImageView) findViewById(R.id.actionbar_avatar);
		this.actionView = (ImageView) findViewById(R.id.actionbar_btn_action);
		
		LinearLayout container = (LinearLayout) findViewById(R.id.actionbar_container);
		// Every direct child of the container reports clicks to onClick, which routes them by view
		// id.
		for(int a=0;a<container.getChildCount();a++){
			container.getChildAt(a).setOnClickListener(this);
		}
		
		// Caps the title at the screen width less 144 dp (converted to pixels), so a long title
		// stops short of the rest of the bar.
		int remextSpace = (getResources().getDisplayMetrics().widthPixels  - Analytics.dpToPixels(144, getContext()));
		
		if(titleView != null){
			titleView.setMaxWidth(remextSpace);
		}
		
		this.infoBar = findViewById(R.id.actionbar_infobar);
	}
	
	public FlickrActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setPeopleData(DataItem.PeopleCommonDataItem d, boolean setFlickrIcon) {

		// A null item leaves the current layout untouched.
		if (d != null) {

			// Clearing first makes the profile layout replace the previous one instead of stacking
			// on it; initViews must follow so the cached fields refer to the new views.
			removeAllViews();
			inflater.inflate(R.layout.actionbar_nonhome_layout, this, true);

			initViews();

			TextView name = (TextView) findViewById(R.id.actionbar_realname);
			TextView photoCount = (TextView) findViewById(R.id.actionbar_photocount);
			ImageView fbIcon = actionView;
			ImageView action2Btn = (ImageView) findViewById(R.id.actionbar_btn_action2);
			
			avatarView.setClickable(false);

			// The helper fills the header views from the person item; actionView is passed in the
			// icon slot.
			peopleHeader = new PeopleHeaderHelper(this.getContext(), d, null,
					avatarView, null, name, null, photoCount, fbIcon, action2Btn);

			registerPeopleListener(d);
			
			// On the signed-in account's own profile, when asked, the sidebar button takes the
			// avatar's place.
			if(AccountUtils.isCurrentAccount(d) && setFlickrIcon)
			{
				setSidebarButtonVisible(true);
				avatarView.setVisibility(View.GONE);
			}
		}
	}
	
	public void registerPeopleListener(DataItem.PeopleCommonDataItem d) {
		// Only the current account's header listens for account changes; call unregisterListener
		// or release when done so AccountUtils stops calling back into this bar.
		if (AccountUtils.isCurrentAccount(d)) {
			AccountUtils.addListener(accountListener);
		}
	}

	public void unregisterListener() {
		AccountUtils.removeListener(accountListener);
	}

	public void release() {
		unregisterListener();
	}
	
	public void hideInfoBar(){
		if (infoBar != null){
			infoBar.setVisibility(View.GONE);
		}
	}
	
	public void showInfoBar(){
		if (infoBar != null){
			infoBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void setGroupProfileData(GroupDataSource ds){
		if(ds!= null)
		{
			removeAllViews();
			inflater.inflate(R.layout.actionbar_nonhome_layout, this, true);

			initViews();
			
			// Unlike the person layout, the group layout shows the info bar.
			showInfoBar();

			TextView name = (TextView) findViewById(R.id.actionbar_realname);
			TextView photoCount = (TextView) findViewById(R.id.actionbar_photocount);
			ImageView fbIcon = actionView;
			ImageView action2Btn = (ImageView) findViewById(R.id.actionbar_btn_action2);
			
			avatarView.setClickable(false);

			View dividerView = findViewById(R.id.actionbar_v_divider);

			// The group header drives the same views as the person header plus the divider.
			groupHeader = new GroupProfileHeaderView(this.getContext(), 
					avatarView, name, photoCount, fbIcon, action2Btn, dividerView);
			
			groupHeader.setDataSource(ds);
			
		}

	}
	
	public void setSearchMode(boolean search) {
		if(search){
			removeAllViews();
			inflater.inflate(R.layout.actionbar_searchmode_layout, this, true);
			
			initViews();
		} else {
			removeAllViews();
			inflater.inflate(R.layout.actionbar_layout, this, true);
			
			initViews();
			
			// The arrow stays hidden until showDropDownMenu receives more than one item.
			findViewById(R.id.actionbar_btn_downarrow)
			.setVisibility(View.GONE);	
		}
	}
	
	public SearchBoxWidget getSearchBoxWidget(){
		return (SearchBoxWidget)(findViewById(R.id.search_box));
	}
	
	public int getActionBarHeight(){
		// Reads the assigned layout params, so it fails before the bar has any and returns a size
		// constant rather than pixels when the height is MATCH_PARENT or WRAP_CONTENT.
		return this.getLayoutParams().height;
	}

	public FlickrActionBar(Context context) {
		this(context, null, 0);
	}

	public void setSidebarButtonVisible(boolean show) {
		findViewById(R.id.actionbar_btn_sidebar).setVisibility(show ? View.VISIBLE : View.GONE);

	}

	public void showDropDownMenu(String[] items, View anchor) {
		setVisibility(View.VISIBLE);
		this.dropDownItems = items;
		// Dropping the adapter makes setupListView build a new one for these items on the next
		// open.
		this.dropDownAdapter = null;
		this.anchorView = anchor;
		// items must not be null. A single item gets no arrow and no title change, yet
		// dropDownItems is still set, so tapping the title still opens a one-row popup.
		if (this.dropDownItems.length > 1) {
			findViewById(R.id.actionbar_btn_downarrow)
					.setVisibility(View.VISIBLE);

			this.titleView.setText(items[0]);
		}
	}
	
	public void setDropDownMenu(String[] items){
		// With a null anchor the popup drops below the container.
		showDropDownMenu(items, null);
	}

	public void setNavMenuSelectedItem(int index) {
		selectedIndex = index;
		// Needs a drop-down set by showDropDownMenu and an index inside it; after setTitle the
		// array is null.
		this.titleView.setText(this.dropDownItems[index]);
	}

	public void setTitle(String title) {
		setVisibility(View.VISIBLE);
		this.titleView.setText(title);
		// Clearing the items stops title clicks from opening the drop-down.
		this.dropDownItems = null;
		findViewById(R.id.actionbar_btn_downarrow)
				.setVisibility(View.GONE);
	}
	
	public void setTitle(int id) {
		setVisibility(View.VISIBLE);
		this.titleView.setText(getContext().getResources().getString(id));
		this.dropDownItems = null;
		findViewById(R.id.actionbar_btn_downarrow)
				.setVisibility(View.GONE);
	}
	
	public String getTitle() {
		// The cast holds while the text comes from plain strings, as setTitle supplies.
		return titleView == null ? null : (String)titleView.getText();
	}

	public void setTopViewOfPopup(View v) {
		this.anchorView = v;
	}

	public ImageView getAvatarImageView() {
		return this.avatarView;
	}

	public ImageView getActionImageView() {
		return this.actionView;
	}

	public void removeActionView(View v) {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.actionbar_layout);
		rootView.removeView(v);
	}

	public void addActionView(View v) {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.actionbar_layout);

		// A view can have only one parent, so it is detached first; addView would otherwise throw.
		if(v.getParent() != null){
			ViewGroup vg = (ViewGroup) v.getParent();
			vg.removeView(v);
		}
		
		rootView.addView(v);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setActionButtonResource(int resId) {
		this.actionView.setImageResource(resId);
	}

	public void emptyHook() {
	}

	private void togglePopup(PopupMode popupMode) {

		// Built on first use and reused for both modes.
		if(popupWindow == null) {
			View popupMenuLayout = inflater.inflate(
					R.layout.actionbar_popup_layout, this, false);

			popupWindow = new PopupWindow(popupMenuLayout, 500, 1024);

			// Width matches the parent and height wraps the content, instead of the fixed 500 by
			// 1024 given above.
			popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			// Outside-touchable, focusable and a background drawable let a touch outside or the
			// back key dismiss the popup.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupMenuLayout.findViewById(R.id.actionbar_popup)
					.setOnClickListener(new PopupClickListener(this));
		} 

		boolean popupVisible = popupWindow.isShowing();

		if (popupVisible) {
			popupWindow.dismiss();
		}

		// Same mode while showing only closes it. Two taps on the title open then close the
		// drop-down; a camera request while the drop-down shows closes it and opens the camera
		// list.
		if(popupVisible && this.popupMode == popupMode) {
			Log.v("FlickrActionBar", "togglePopup  just dismiss the old one");
			this.popupMode = null;
			return;
		}

		this.popupMode = popupMode;

		if (this.popupMode == PopupMode.DROPDOWN_MENU) {
			
			Log.v("FlickrActionBar", "togglePopup  show dropdown menu");

			// Without items nothing is shown, though popupMode is still set to DROPDOWN_MENU.
			if(dropDownItems != null) {
				ListView lv = (ListView) ((popupWindow.getContentView())
						.findViewById(R.id.actionbar_listview));
				setupListView(lv);

				popupWindow.showAsDropDown(anchorView == null ? findViewById(
						R.id.actionbar_container) : anchorView);


			}
		}


		else if(this.popupMode == PopupMode.CAMERA_OPTION) {
			ListView lv = (ListView) ((popupWindow.getContentView())
					.findViewById(R.id.actionbar_listview));
			setupCameraOptionListView(lv);

			popupWindow.showAsDropDown(anchorView == null ? findViewById(
					R.id.actionbar_container) : anchorView);


		}




	}
	
	public void showCameraOptionPopup(){
		togglePopup(PopupMode.CAMERA_OPTION);
	}
	
	private void setupCameraOptionListView(ListView lv) {
		// Built once and reused for every camera popup.
		if(cameraOptionAdapter == null) {
			cameraOptionAdapter = new CameraOptionAdapter(this);
		}
		
		lv.setAdapter(cameraOptionAdapter);
		lv.setOnItemClickListener(new CameraOptionItemListener(this));
		
		int height = getResources().getDimensionPixelSize(R.dimen.actionbar_popupmenu_item_height);
		// Sizes the list to its rows: three options at a 48 px item height give 144 px, so the
		// wrap-content popup fits exactly.
		lv.getLayoutParams().height = height * lv.getAdapter().getCount();
	}


	private void setupListView(ListView lv) {

		if (dropDownAdapter == null) {
			dropDownAdapter = new DropDownAdapter(this, dropDownItems);
		}
		lv.setAdapter(dropDownAdapter);
		// A fresh item listener is bound to this list each time the drop-down opens.
		lv.setOnItemClickListener(new DropDownItemListener(this, lv));

		int height = getResources().getDimensionPixelSize(R.dimen.actionbar_popupmenu_item_height);
		lv.getLayoutParams().height = height * lv.getAdapter().getCount();

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {
		// Title and arrow both toggle the drop-down, and only when items are set.
		case R.id.actionbar_title:
		case R.id.actionbar_btn_downarrow:
			if (this.dropDownItems != null) {
				togglePopup(PopupMode.DROPDOWN_MENU);
				
			}
			break;
		case R.id.actionbar_popup:
			popupWindow.dismiss();
			break;

		// Every other id goes to the listener; with none set the click is only logged.
		default:
			if (this.actionListener != null) {
				this.actionListener.onAction(id);
			} else {
				Log.d("FlickrActionBar", "listener is null");
			}
			break;

		}
	}

	private File getNewPhotoName() {
			String path = FlickrApplication.getInstance()
					.getFileCacheFolderPath();
			String dateStamp = new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss")
					.format(new Date());
			return new File(path, "Flickr_" + dateStamp + ".jpg");
	}
	
	/**
	 * The context must be an Activity; the result returns to it with request code 1001, and the
	 * output path is stored on the application first so the result handler can find the written
	 * file.
	 */
	final void launchCamera() {
		// create Intent to take a picture and return control to the calling
		// application
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// pick a file name to save the image
		File photoName = getNewPhotoName();
		// The file URI is passed as EXTRA_OUTPUT so the camera writes the full image there.
		Uri photoUri = Uri.fromFile(photoName);
		Log.d("FlickrActionBar", "getIntentForCapture(): photoUri=" + photoUri);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // set the image file name

		// remember the path of the captured photo
		FlickrApplication.getInstance().setPhotoStorePath(photoName.getPath());

		((Activity) getContext()).startActivityForResult(intent, 1001);
	}
	
	/**
	 * The context must be an Activity; results come back with request code 100.
	 */
	final void launchPhotoPicker() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.PICK_MULTIPLE");
		intent.setType("image/*");
		intent.putExtra("extra_launch_filter", true);
		intent.putExtra("go back camera", false);
		
		((Activity) getContext()).startActivityForResult(intent, 100);
	}
	
	public void resetTitleLayout(){ 
		if (upIndicatorView != null){
			upIndicatorView.setVisibility(View.GONE);
		}
		// Only the left padding changes, to 10 dp; the other sides keep their current values.
		titleView.setPadding(SidebarUtils.dipToPixels(getContext(), 10), titleView.getPaddingTop(), 
			titleView.getPaddingRight(), titleView.getPaddingBottom());
	}


	/** Hides the sidebar button (the three white bars), for screens that open no sidebar. */
	public void disableThreeWhiteBar() {
		View sidebarButton = findViewById(R.id.actionbar_btn_sidebar);
		// Unlike setSidebarButtonVisible, this tolerates layouts that lack the button.
		if (sidebarButton != null) {
			sidebarButton.setVisibility(View.GONE);
		}
	}
}
