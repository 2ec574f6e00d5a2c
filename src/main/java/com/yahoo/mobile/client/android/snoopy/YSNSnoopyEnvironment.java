package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

import com.yahoo.mobile.client.android.snoopy.partner.PartnerManager;

import java.util.List;

/**
 * <p>Records environment params (environment, SDK version, Flurry key and partner info) in the event stores.</p>
 */
public class YSNSnoopyEnvironment {
    private YSNSnoopy.YSNEnvironment environment;
    static PartnerManager partnerManager;
    private List<YSNEventStore> eventStores;
    private String flurryKey;

    /**
     * <p>Records the environment params and loads partner info on a background thread.</p>
     * @param context A Context stores globally useful information about your application environment
     * @param stores A List of event stores that receive the params
     * @param environment A YSNEnvironment variable, of enum type <i>DEVELOPMENT</i>, <i>DOGFOOD</i>, or <i>PRODUCTION</i>
     * @param logLevel A YSNLogLevel variable, of enum type <i>YSNLogLevelNone</i>, <i>YSNLogLevelBasic</i>, or <i>YSNLogLevelVerbose</i>
     * @param flurryKey Flurry API key, may be null
     */
    public YSNSnoopyEnvironment(Context context, List<YSNEventStore> stores, YSNSnoopy.YSNEnvironment environment, YSNSnoopy.YSNLogLevel logLevel, String flurryKey){
        this(context, stores, environment, logLevel, flurryKey, false);
    }

    /**
     * Partner info loads on a background thread, while the base params below are recorded right
     * away on the calling thread. This means "prtr", "prtr_cpn" and "referrer" reach the stores
     * later and can overwrite a referrer set from preferences.
     */
    private YSNSnoopyEnvironment(final Context context, List<YSNEventStore> stores, final YSNSnoopy.YSNEnvironment environment, final YSNSnoopy.YSNLogLevel logLevel, String flurryKey, boolean defaultArg0){
        super();
        this.environment = environment;
        eventStores = stores;
        this.flurryKey = flurryKey;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the class lock while loading makes getPartnerManager wait until loading
                // has finished.
                synchronized(YSNSnoopyEnvironment.class) {
                    try {
                        partnerManager = PartnerManager.getInstance(context, LogLevel.valueOf(logLevel.name()));
                    } catch (Exception e) {
                    }
                    if (partnerManager != null) {
                        if (partnerManager.isInstalledByPartner() || partnerManager.isPreInstalled()) {
                            String publisherId = partnerManager.getPartnerId();
                            if (publisherId != null)
                                recordParam("prtr", publisherId);
                            String campaignId = partnerManager.getCampaignId();
                            if (campaignId != null)
                                recordParam("prtr_cpn", campaignId);
                        }

                        /* install_referrer information */
                        String referrer = partnerManager.getInstallReferrer();
                        if (referrer != null) {
                            recordParam("referrer", referrer);
                        }
                    }
                }
            }
        } ,"YInitPartnerSDK").start();

        // environment must be non-null; YSNSnoopy always passes a value, PRODUCTION by default.
        recordParam("at", this.environment.toString()); //at (environment; dev, prod, etc)
        recordParam("snsdkver", "6.0.0");

        if (this.flurryKey != null) {
            recordParam("flurry", this.flurryKey);
        }
    }

    public static PartnerManager getPartnerManager() {
        synchronized(YSNSnoopyEnvironment.class) {
            return partnerManager;
        }
    }

    final void recordParam(String key, String value){
        for(YSNEventStore store : eventStores){
            store.setGlobalParam(key, value);
        }
    }
}
