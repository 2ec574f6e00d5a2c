/*
 * Base for takeover launchers fed by a mediated ad network. Each public callback pairs one
 * lifecycle moment (filled, unfilled, shown, clicked, closed, render failed) with an AdEventType
 * and passes it, with the network's extras, to one private helper. That helper posts the event
 * through AdEventUtil using this launcher's context and ad object, and drops it when either is not
 * ready.
 */
package com.flurry.android.impl.ads.mediation;

import android.content.Context;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.enums.AdEventType;
import com.flurry.android.impl.ads.util.AdEventUtil;
import com.flurry.android.impl.ads.views.TakeoverAdLauncher;

import java.util.Map;

/** @hide */
public abstract class AdNetworkTakeover extends TakeoverAdLauncher {
    
    private static final String kLogTag = AdNetworkTakeover.class.getSimpleName();
    
    
    public AdNetworkTakeover(Context context, IAdObject adObject) {
        super(context, adObject);
    }

    
    /** @hide */ 
    public void onAdFilled(Map<String, String> extras) {
        onEvent(AdEventType.EV_FILLED, extras);
    }


    /** @hide */
    private void onEvent(final AdEventType eventType, final Map<String, String> extras) {
        IAdObject adObject = getAdObject();
        // With no ad object there is nothing to report against, so the event is discarded instead
        // of posted.
        if (adObject == null) {
            return;
        }
        AdController adController = adObject.getAdController();
        
        // Events are posted only once the controller holds an ad unit; before that, every callback
        // does nothing.
        if (adController.getAdUnit() != null) {
            AdEventUtil.postEvent(eventType, extras, getContext(), adObject, adController, 0);
        }
    }


    /** @hide */
    public void onAdUnFilled(Map<String, String> extras) {
        onEvent(AdEventType.EV_UNFILLED, extras);
    }


    /** @hide */
    public void onAdShown(Map<String, String> extras) {
        onEvent(AdEventType.EV_RENDERED, extras);
    }


    /** @hide */
    public void onAdClicked(Map<String, String> extras) {
        onEvent(AdEventType.EV_CLICKED, extras);
    }


    /** @hide */
    public void onAdClosed(Map<String, String> extras) {
        onEvent(AdEventType.EV_AD_CLOSED, extras);
    }


    /** @hide */
    public void onRenderFailed(Map<String, String> extras) {
        onEvent(AdEventType.EV_RENDER_FAILED, extras);
    }
}
