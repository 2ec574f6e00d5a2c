/*
 * Wraps one native ad request and its result. The caller sets request parameters and a
 * FetchCompleteListener, then calls fetchAd. In INIT state, fetchAd fills in capabilities, cookie,
 * user agent and partner id from the shared internal instance and hands the fetch to the base
 * class; in READY state it only fires another fetched event. Results come back as ad state events:
 * success promotes the prepared ad, builds the ad response, switches to READY and calls onFetched,
 * while failure counts unfilled responses and calls onError. Once READY, the getters read style,
 * template, expiry and assets from the ad controller, and a tile ad's precache URLs can be handed
 * to the asset cache once.
 */
package com.flurry.android.impl.ads.adobject;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.impl.ads.AdCapabilities;
import com.flurry.android.impl.ads.AdCapabilitiesManager;
import com.flurry.android.impl.ads.AdStateEvent;
import com.flurry.android.impl.ads.Counter;
import com.flurry.android.impl.ads.FlurryAdModule;
import com.flurry.android.impl.ads.enums.AdErrorCode;
import com.flurry.android.impl.ads.internal.FlurryInternalAdResponseImpl;
import com.flurry.android.impl.ads.internal.FlurryInternalAdResponseParser;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.AdStateEventUtil;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.internal.FlurryInternal;
import com.flurry.android.internal.FlurryInternalAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YahooNativeAdObject extends AdObjectBase {
	
	private static final String kLogTag = YahooNativeAdObject.class.getSimpleName();
	
	/**
	 *  Base name of the ad space, numbered per instance.
	 */
	private static final String kDefaultOOAdSpaceName = "DefaultAdSpace";
	/**
	 * Shared by all instances and incremented before use in the constructor, so the first object
	 * gets ad space "DefaultAdSpace1", the second "DefaultAdSpace2", and so on.
	 */
	private static int kAdSpaceCounter = 0;
	
	// AdUnitSections
	private List<String> fAdUnitSections;

	// required for making an ad request
	private List<AdCapabilities> adCapabilities;
	/**
	 * These start as empty strings in the constructor, and prepareFetch overwrites them only with
	 * non-empty values from the shared internal instance.
	 */
	private String ymadVersion;
	private String fBCookie;
	private String fUserAgent;
	private String fPartnerId;
	
	// other parameters
	private List<Integer> fSupportedStyles;
	private List<String> fSupportedAssets;
	private List<String> fBucketIds;	 
	
	/**
	 * Both event handlers call this directly, so it has to be set before fetch results arrive.
	 */
	private FetchCompleteListener fetchCompleteListener;
	
	// AdResponse
	private FlurryInternalAdResponseImpl mAdResponse;

	/**
	 * Becomes true once cacheTileAdAssets has passed this ad's URLs to the cache manager, so later
	 * calls do nothing.
	 */
	private boolean mTileAdAssetCached;
	
	public YahooNativeAdObject(Context context) {
		super(context, null, kDefaultOOAdSpaceName + ++kAdSpaceCounter);
		
		fSupportedStyles = null;
		fSupportedAssets = null;
		fBCookie = "";
		fUserAgent = "";
		fPartnerId = "";
		fAdUnitSections = null;
		fBucketIds = null;
		adCapabilities = new ArrayList<AdCapabilities>();
		ymadVersion = "";
		
		mTileAdAssetCached = false;
		
	}
	
	/**
	 * Replaced as a whole by setAdUnitsMap rather than merged into.
	 */
	Map<String, List<FlurryInternalAdUnit>> adUnitsMap = new HashMap<String, List<FlurryInternalAdUnit>>();
	
	/**
	 * Reports the outcome of fetchAd: onFetched runs after the state becomes READY, and onError
	 * gets the FETCH type and the numeric id of the AdErrorCode.
	 */
	public interface FetchCompleteListener {
		
		public void onFetched();
		
		public void onError(FlurryAdErrorType type, int errorCode);

	}
	
	private enum State {
		INIT,
		READY
	};
	
	/**
	 * Moves from INIT to READY only in onAdFetched, and nothing here moves it back.
	 */
	private State fState = State.INIT;
	

	/**
	 * Locking on this keeps the state check and the start of the fetch together; once READY, it
	 * fires a fetched event for the loaded ad instead of requesting again.
	 */
	public void fetchAd() {
		synchronized (this) {
			if (State.INIT.equals(fState)) {
				prepareFetch();
				fetchAdFromBase();
			} else if (State.READY.equals(fState)) { // ad is already fetched 
				Flog.d(kLogTag, "InternalNativeAdObject fetched: " + this);
				AdStateEventUtil.fireOnFetched(this);
			}
		}
	}
	
	private void prepareFetch(){
		// Capabilities come from the ad unit sections only when none were set, so a list given
		// through setAdCapabilities before fetchAd takes precedence.
		if(adCapabilities.isEmpty()){
			setAdCapabilities(AdCapabilitiesManager.getAdCapabilitiesList(fAdUnitSections));
		}
		
		setYmadVersion("7.3.0");

		// A null or empty value from the shared instance leaves the earlier value, by default an
		// empty string, in place.
		if (!TextUtils.isEmpty(FlurryInternal.getInstance().getBCookie())) {
			setBCookie(FlurryInternal.getInstance().getBCookie());
		}
		
		if(!TextUtils.isEmpty(FlurryInternal.getInstance().getUserAgent())){
			setUserAgent(FlurryInternal.getInstance().getUserAgent());
		}
		
		if(!TextUtils.isEmpty(FlurryInternal.getInstance().getPartnerId())){
			setPartnerId(FlurryInternal.getInstance().getPartnerId());
		}
	}
	
	@Override
	protected void onAdStateEvent(AdStateEvent event) {
		// Events for other ad objects, and events without a type, are ignored.
		if ( (event.fAdObject == this) && (event.fType != null) ) {
			switch (event.fType) {
			case kOnFetched:
				onAdFetched();
				break;
			case kOnFetchFailed:
				onAdFetchFailed(event);
				break;
			case kOnAppExit:
				setAppExit();
				break;
			default:
				break;
			}
		}
	}
	
	protected void createAdResponse() {
		// The response object is created before the parser runs on this object.
		mAdResponse = new FlurryInternalAdResponseImpl(this);
		FlurryInternalAdResponseParser.parseFlurryInternalAdNative(this);
	}
	
	
	public boolean isReady() {
		synchronized (this) {
			return State.READY.equals(fState); 
		}
	}

	@Override
	public boolean isExpired() {
		// Before READY no controller is consulted, so this reports false, getStyle reports 0 and
		// getTemplate reports null.
		return State.READY.equals(fState) ? getAdController().isExpired(): false; 
	}
	
	public int getStyle(){
		return State.READY.equals(fState) ? getAdController().getNativeAdInfo().style: 0;
	}
	
	public String getTemplate(){
		return State.READY.equals(fState) ? getAdController().getNativeAdInfo().template: null;
	}
	
	public FlurryInternalAdResponseImpl getAdResponse() {
		return mAdResponse;
	}
	
	public List<String> getAdUnitSections(){
		return fAdUnitSections;
	}
	
	public void setAdUnitSections(List<String> adUnitSections){
		fAdUnitSections = adUnitSections;
	}
	
	public List<String> getBucketIds() {
		return fBucketIds;
	}

	public void setBucketIds(List<String> bucketIds) {
		fBucketIds = bucketIds;
	}
	
	public List<Integer> getSupportedStyles(){
		return fSupportedStyles;
	}
	
	public void setSupportedStyles(List<Integer> supportedStyles){
		fSupportedStyles = supportedStyles;
	}
	
	public List<String> getSupportedAssets(){
		return fSupportedAssets;
	}
	
	public void setSupportedAssets(List<String> supportedAssets){
		fSupportedAssets = supportedAssets;
	}

	public List<AdCapabilities> getAdCapabilities() {
		return adCapabilities;
	}

	public void setAdCapabilities(List<AdCapabilities> adCapabilities) {
		this.adCapabilities = adCapabilities;
	}

	
	public String getYmadVersion() {
		return ymadVersion;
	}

	public void setYmadVersion(String ymadVersion) {
		this.ymadVersion = ymadVersion;
	}
	
	public String getBCookie(){
		return fBCookie;
	}
	
	public void setBCookie(String bCookie){
		fBCookie = bCookie;
	}

	public String getUserAgent() {
		return fUserAgent;
	}

	public void setUserAgent(String userAgent) {
		fUserAgent = userAgent;
	}
	
	public String getPartnerId(){
		return fPartnerId;
	}
	
	public void setPartnerId(String partnerId){
		fPartnerId = partnerId;
	}
	
	/**
	 * Returns whether the ad is TILE_AD or not
	 * 
	 * Conditions
	 * - Ad is READY
	 * - There is a HTML renderer asset 
	 * - There are parameter templateType with value "Html.Renderer.Tiles"
	 * - There are parameter presentationPhase with value "POSTTAP"
	 */
	public boolean isTileAd(){
		// Example: if the first htmlRenderer asset has templateType "Html.Renderer.Tiles" and
		// presentationPhase "POSTTAP", the result is true; if either is missing there, it is false
		// even when a later htmlRenderer asset has both.
		boolean isTileAd = false;
		
		if(fState.equals(State.READY)){
			boolean hasTileType = false;
			boolean hasPostTap = false;
			
			for(NativeAsset nativeAsset :  this.getAdController().getNativeAdAssets()){
				if(nativeAsset.name.equals("htmlRenderer")){
					
					Map<String, String> params = nativeAsset.params;
					String templateTypeValue = params.get("templateType");
					if( (!TextUtils.isEmpty(templateTypeValue)) && (templateTypeValue.equals("Html.Renderer.Tiles"))){
						hasTileType = true; 
					}
					
					String presentationPhaseValue = params.get("presentationPhase");
					if( (!TextUtils.isEmpty(presentationPhaseValue)) && (presentationPhaseValue.equals("POSTTAP"))){
						hasPostTap = true; 
					}
					
					break; // only the first HTML renderer asset is checked
				}
			}
			
			isTileAd = hasTileType && hasPostTap;
		}
		
		return isTileAd;
	}
	
	public Map<String, List<FlurryInternalAdUnit>> getAdUnitsMap() {
		return adUnitsMap;
	}

	public void setAdUnitsMap(Map<String, List<FlurryInternalAdUnit>> adUnitsMap) {
		this.adUnitsMap = adUnitsMap;
	}
	
	public void setFetchCompleteListener(FetchCompleteListener fetchCompleteListener) {
		this.fetchCompleteListener = fetchCompleteListener;
	}
	
	public void cacheTileAdAssets(){
		if(!mTileAdAssetCached){
			if( isTileAd()){
				List<String> assetUrls = getTileAdAssetUrls();
				FlurryAdModule.getInstance().getAssetCacheManager().cacheTileAdAssets(this,assetUrls); 
				// The flag is set only for a tile ad, so a call made before READY leaves it false
				// and a later call can still cache.
				mTileAdAssetCached = true;
			}
		}
	}
	
	private List<String> getTileAdAssetUrls(){
		List<String> assetUrls;
		
		if(fState.equals(State.READY)){
			assetUrls = new ArrayList<String>();
			
			for( NativeAsset nativeAsset : getAdController().getNativeAdAssets()){
				if(nativeAsset.name.equals("adView")){
					try{
						// The adView value is JSON whose "tag" field is a string holding more
						// JSON, which is parsed a second time.
						final JSONObject assetJSON = new JSONObject(nativeAsset.value);
						final JSONObject adJson = new JSONObject(assetJSON.getString("tag")); 
						JSONArray assets = adJson.getJSONArray("assets");
						
						// Example: six assets with two precache URLs each yield eight URLs,
						// because assets after the fourth are skipped.
						for(int i =0; i<Math.min(4, assets.length()); i++){ // at most the first 4 assets
							JSONArray assetUrlsJSON = assets.getJSONObject(i).getJSONArray("precache"); 
							for(int j =0; j<assetUrlsJSON.length(); j++){
								assetUrls.add(assetUrlsJSON.getString(j));
							}
						}
						
					}catch (JSONException ex) {
						// On a parse error, the URLs collected before it are kept and returned.
						Flog.p(Log.ERROR, kLogTag, "Error parsing ad view json for getting asset urls", ex);
					}
					// Only the first adView asset is read.
					break;
				}
			}
			
		}else{
			// When the ad is not READY, the result is an immutable empty list.
			assetUrls = Collections.emptyList();
		}
		
		return assetUrls;
	}

	private void onAdFetched() {
		// Without a prepared controller, the success is turned into a fetch failure with
		// kMissingAdController.
		if (getPreparedAdController() == null) {
			AdStateEventUtil.fireOnFetchFailed(this, AdErrorCode.kMissingAdController);
			return;
		}
		
		// The prepared ad is promoted before the response is built and before the state becomes
		// READY.
		promotePreparedAd();
		createAdResponse();
		
		synchronized (this) {
			fState = State.READY;
		}
		
		Counter.getInstance().incrementCounter("nativeAdReady", 1);
		
		fetchCompleteListener.onFetched();
	}

	private void onAdFetchFailed(AdStateEvent event) {
		// Only unfilled failures are counted, but every failure reaches the listener.
		if ( event.fErrorCode == AdErrorCode.kUnfilled) {
			Counter.getInstance().incrementCounter("nativeAdUnfilled", 1);
		}
		fetchCompleteListener.onError(FlurryAdErrorType.FETCH, event.fErrorCode.getId());
	}
}
