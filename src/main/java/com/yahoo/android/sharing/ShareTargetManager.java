package com.yahoo.android.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.yahoo.android.sharing.action.AppShareAction;
import com.yahoo.android.sharing.action.ShareAction;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that builds the target intents for a given sharing request.
 */
public final class ShareTargetManager {

	private Context context;
	
	/**
	 * The target list obtaining from the package manager.
	 */
	private List<ShareTarget> targets = new ArrayList<ShareTarget>();
	
	/**
	 * Packages/Priorities.
	 */
	private Map<String, Integer> priorities = new HashMap<String, Integer>();

	/**
	 * The data to share.
	 */
	private ShareData shareData;
	
	/**
	 * Targets kept when the application is not installed.
	 */
	private Map<String, ShareTarget> fallbackTargets = new HashMap<String, ShareTarget>();

	/**
	 * This hold the generated data by the package
	 */
	private Map<String, ShareData> dataByPackage = new HashMap<String, ShareData>();
	
	/**
	 * Holds no state, so one instance serves every manager.
	 */
	private static final ShareTargetComparator comparator = new ShareTargetComparator();

	private String partnerName = "";
	
	private String yahooMailPackage;
    
    private String tumblrPackage;
    
    private String yahooMailName;
    
    private String facebookPackage;
    
    private String twitterPackage;
    
    private String flickrPackage;
    
    
	/**
     * Constructor.
     * @param context the context used to read resources and query packages
     */
    public ShareTargetManager(Context context, ShareData sharedData, Map<String, ShareData> dataByPackage) {
		// context must be non-null; it is kept for package queries and is handed to each share
		// action.
		this.context = context;
		shareData = sharedData;
		facebookPackage = context.getResources().getString(R.string.sharing_facebook_package);
		tumblrPackage = context.getResources().getString(R.string.sharing_tumblr_package);
		yahooMailName = context.getResources().getString(R.string.sharing_yahoo_mail_app_name);
		yahooMailPackage = context.getResources().getString(R.string.sharing_yahoo_mail_package);
		twitterPackage = context.getResources().getString(R.string.sharing_twitter_package);
		flickrPackage = context.getResources().getString(R.string.sharing_flickr_package);
		// Lower numbers sort first: yahooMailPackage 1, twitterPackage 2, facebookPackage 3,
		// tumblrPackage 4, flickrPackage 5; unlisted packages get 7 in buildTargets.
		putPriority(facebookPackage, 3);
		putPriority(tumblrPackage, 4);
		putPriority(yahooMailPackage, 1);
		putPriority(tumblrPackage, 4);
		putPriority(twitterPackage, 2);
		putPriority(flickrPackage, 5);
		
        partnerName = context.getString(R.string.SB_PARTNER_NAME);

        // The mail fallback is added only when the partner name is blank or exactly "yahoo".
        if (!(!partnerName.trim().equals("") && 
        		!partnerName.equals("yahoo"))) {
        	String packageName = yahooMailPackage;
        	ShareTarget target = new ShareTarget();
        	target.setSelected(false);
        	target.setLabel(yahooMailName);
        	target.setPackageName(packageName);
        	// Same value as the mail priority, so it sorts first when listed.
        	target.setSortOrder(1);
            fallbackTargets.put(packageName, target);
        }
        
        /* Add the partner data. */
        if (dataByPackage != null) {
        	// A null map keeps the empty one created here; otherwise the caller's map is used
        	// directly, so later entries in it are seen.
        	this.dataByPackage  = dataByPackage;
        }
        
    }
    
    /**
     * We get the target list of the available applications for sharing. 
     */
    protected  final void loadTargets() {
    	/* Obtain the intent and set the type. */
    	final Intent intent = new Intent(Intent.ACTION_SEND);
        // Image data asks for image/jpeg handlers; any other ShareData asks for text/plain.
        if (shareData instanceof ImageShareData) {
        	intent.setType("image/jpeg");
        } else {
        	intent.setType("text/plain");
        }
        /* Obtain the list of the available activities for share. */
        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        buildTargets(list);   
    }
    
    /**
     * Obtains a list of the share items by iterating.
     * @return List of shareable items selected.
     */
    protected final List<AppShareAction> getShareItems() {

    	int appSortIndex = 0;
 		List<AppShareAction> shareActions = new ArrayList<AppShareAction>(targets.size());
 		for (ShareTarget item : targets) {
 			// Indexes follow the sorted order from buildTargets.
 			shareActions.add(new AppShareAction(item, appSortIndex++));
 		}
 		
		 return shareActions;
    }
    
    /**
     * Build the list of the targets which can be converted into the child view.
     * @param list list of the targets we have obtained by resolving the apps.
     */
    private void buildTargets(List<ResolveInfo> list) {
        // Each load rebuilds the list from scratch.
        targets.clear();
        final PackageManager packageManager = context.getPackageManager();

        ShareTarget target;
        // Collections.sort is stable, so targets with equal priority keep the resolver's order.
        for (ResolveInfo info : list) {
            // A fallback removed here is not restored on later loads, even if the app is later
            // uninstalled.
            String packageName = info.activityInfo.applicationInfo.packageName;
            // Remove the fall back target since the user already has the app installed.
            fallbackTargets.remove(packageName);

            // Unlisted packages get 7 and list after every prioritized one, e.g. after
            // flickrPackage at 5.
            int priority = priorities.containsKey(packageName) ?
            		priorities.get(packageName) : 7;
            target = new ShareTarget();
            target.setSelected(true);
            target.setPackageName(packageName);
            target.setLabel(info.loadLabel(packageManager).toString());
            target.setIcon(info.loadIcon(packageManager));
            target.setResolveInfo(info);
            target.setSortOrder(priority);
            targets.add(target);
        }
        
        // Add the remaining fallback targets that have an icon.
        for (ShareTarget fallbackTarget : fallbackTargets.values()) {
            // Fallbacks without an icon are never listed.
            if (fallbackTarget.getIcon() != null) {
            	targets.add(fallbackTarget);
            }
        }

        /* Sort */
        Collections.sort(targets, comparator);
    }
    
    /**
     * Adds a priority for a specific package.
     * 
     * @param packageName The target package.
     * @param priority The priority score. Lower values sort first.
     */
    private void putPriority(String packageName, Integer priority) {
        priorities.put(packageName, priority);
    }
    
    /**
     * Event handler for the payload preparation.
     * 
     * @param appData
     *            data intended for the specific application.
     */
    public final void prepareShareItem(ShareAction appData) {
        // Prepare the request for the parent.
        if (appData == null) {
            return;
        }
        // Set the application context and share the item.
        appData.setContext(context);

        // Per-package data replaces shareData only for app actions whose package has a non-null
        // entry.
        ShareData _shareData = shareData;
        if (appData instanceof AppShareAction) {
	        ShareTarget appItem = ((AppShareAction)appData).getItem();
	        String packageName = appItem.getPackageName();
	        if (dataByPackage.get(packageName) != null) {
	        	_shareData = dataByPackage.get(packageName);
	        }
        }
        appData.perform(_shareData);
    }

}
