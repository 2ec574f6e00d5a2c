package com.flurry.android.impl.ads.mediation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.flurry.android.AdCreative;
import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.util.AdsUtil;
import com.flurry.android.impl.ads.views.AdViewBase;
import com.flurry.android.impl.ads.views.BannerAdViewCreator;
import com.flurry.android.impl.ads.views.TakeoverAdLauncher;
import com.flurry.android.impl.ads.views.TakeoverAdLauncherCreator;
import com.flurry.android.impl.core.util.ContextUtil;

import java.util.Collections;
import java.util.List;

/**
 * A factory that creates TakeoverAdLauncher and BannerAdView based on given context and ad unit.
 * Each implementation of this class will be responsible for one provider of ad network library.
 * 
 *
 */
public abstract class ThirdPartyAdCreator implements BannerAdViewCreator, TakeoverAdLauncherCreator {

    public ThirdPartyAdCreator() {
    }

    @Override
    public TakeoverAdLauncher createTakeoverAdLauncher(Context context, IAdObject adObject) {
        TakeoverAdLauncher result = null;

        // Validation runs before the params are read, so a provider that fails the requirements
        // never reaches doCreateTakeoverAdLauncher.
        if (context != null &&
                adObject != null &&
                validateTakeoverAdRequirements(context, getTakeoverAdRequirements())) {
            Bundle launcherParams = getTakeoverAdLauncherParams(context);

            // A null params Bundle means no launcher is created, and null is returned.
            if (launcherParams != null) {
                result = doCreateTakeoverAdLauncher(context, adObject, launcherParams);
            }
        }
        return result;
    }

    /**
     * Get the ThirdPartyAdRequirements instance describing the requirements of one takeover ad.
     * Usually we have different ThirdPartyAdRequirements for banner ad and takeover ad.
     * @return
     */
    protected ThirdPartyAdRequirements getTakeoverAdRequirements() {
        // A new requirements object is built on each call, from the subclass's lists.
        return new ThirdPartyAdRequirements(
            getProviderName(), 
            getTakeoverAdApiList(),
            getTakeoverAdMetaDataKeyList(),
            getTakeoverAdPermissionList(),
            getTakeoverAdActivityInfoList());
    }

    protected boolean validateTakeoverAdRequirements(Context context,
                                                     ThirdPartyAdRequirements requirements) {
        boolean result = false;
        if (context != null && requirements != null) {
            ThirdPartyAdContextValidator validator = getTakeoverAdContextValidator();
            if (validator != null) {
                result = validator.validate(context, requirements);
            }
        }

        return result;
    }

    /**
     * Prepares the Bundle object which will be passed to the doCreateTakeoverAdLauncher method.
     * 
     * @param context
     * @return
     */
    protected Bundle getTakeoverAdLauncherParams(Context context) {
        // By default the application meta data Bundle is used as the launcher params.
        return getAdNetworkParams(context);
    }

    /**
     * Used to build the ThirdPartyAdRequirements. By default it returns the ad MetaDataKeyList.
     * @return
     */
    protected List<String> getTakeoverAdMetaDataKeyList() {
        return getAdMetaDataKeyList();
    }

    protected abstract List<ThirdPartyAdApi> getTakeoverAdApiList();

    /**
     * Used to build the ThirdPartyAdRequirements. By default it returns the ad PermissionList.
     * @return
     */
    protected List<String> getTakeoverAdPermissionList() {
        return getAdPermissionList();
    }

    protected abstract List<ActivityInfo> getTakeoverAdActivityInfoList();

    /**
     * Provide a validator for this type of takeover ad. For example, if the third party library has
     * special requirements on the usage or the declaration of modules('Activity' in Android) from
     * the library, it could implement its own validator and return here.
     * 
     * @return
     */
    protected ThirdPartyAdContextValidator getTakeoverAdContextValidator() {
        // Takeover and banner both fall back to the same default validator unless overridden.
        return getThirdPartyAdContextValidator();
    }
    
    protected Bundle getAdNetworkParams(Context context) {
        Bundle result = ContextUtil.getApplicationMetaData(context);
        return result;
    }

    protected ThirdPartyAdContextValidator getThirdPartyAdContextValidator() {
        // A new validator instance is returned on each call.
        return new ThirdPartyAdContextDefaultValidator();
    }


    abstract protected TakeoverAdLauncher doCreateTakeoverAdLauncher(Context context, IAdObject adObject,
                                                               Bundle launcherParams);


    @Override
    public AdViewBase createBannerAdView(Context context, IAdObject adObject) {

        AdViewBase result = null;

        if (context != null &&
                adObject != null &&
                validateBannerAdRequirements(context, getBannerAdRequirements())) {
            Bundle launcherParams = getBannerAdViewParams(context);

            if (launcherParams != null) {
                // A banner needs an ad creative built from the first frame of the controller's ad
                // unit; without one, null is returned.
                AdCreative adCreative = AdsUtil.createAdCreativeForFirstFrame(adObject.getAdController()
                                                                              .getAdUnit());
                if (adCreative != null) {
                    result = doCreateBannerAdView(context, adObject, adCreative, launcherParams);
                }
            }
        }

        return result;
    }

    /**
     * Get the ThirdPartyAdRequirements instance describing the requirements of one banner ad view.
     * 
     * @return
     */
    protected ThirdPartyAdRequirements getBannerAdRequirements() {
        // Banner requirements never include activity infos, so the activity check gets an empty
        // list.
        return new ThirdPartyAdRequirements(
            getProviderName(), 
            getBannerAdApiList(),
            getBannerAdMetaDataKeyList(),
            getBanneAdPermissionList(),
            Collections.<ActivityInfo>emptyList());
    }

    protected boolean validateBannerAdRequirements(Context context,
                                                   ThirdPartyAdRequirements requirements) {
        boolean result = false;
        if (context != null && requirements != null) {
            ThirdPartyAdContextValidator validator = getBannerAdContextValidator();
            if (validator != null) {
                result = validator.validate(context, requirements);
            }
        }

        return result;
    }

    /**
     * Prepares the Bundle object which will be passed to the doCreateBannerAdView method.
     * 
     * @param context
     * @return
     */
    protected Bundle getBannerAdViewParams(Context context) {
        return getAdNetworkParams(context);
    }

    protected List<String> getBannerAdMetaDataKeyList() {
        return getAdMetaDataKeyList();
    }

    protected abstract List<ThirdPartyAdApi> getBannerAdApiList();

    /**
     * By default the permission list is the same for banner and takeover ads.
     */
    protected List<String> getBanneAdPermissionList() {
        return getAdPermissionList();
    }

    /**
     * To get the concrete type name of the third party ad network. For example, AdColony,
     * applovin, etc.
     * 
     * @return
     */
    abstract protected String getProviderName();

    protected abstract List<String> getAdPermissionList();

    /**
     * A list of meta data required by the third party ad network library. Each item from this
     * return value will used to check the corresponding 4 tuple values 'ad network meta data name',
     * 'ad placement', 'ad network meta data value' and 'ad network className'.
     * 
     * @return
     */
    protected abstract List<String> getAdMetaDataKeyList();
    
    protected ThirdPartyAdContextValidator getBannerAdContextValidator() {    
        return getThirdPartyAdContextValidator();
    }

    /**
     * Doesn't validate anything. Subclass should do the validation.
     * 
     * @param context
     * @param adCreative
     * @param launcherParams
     * @return
     */
    abstract protected AdViewBase doCreateBannerAdView(Context context, IAdObject adObject,
                                                            AdCreative adCreative,
                                                            Bundle launcherParams);

}
