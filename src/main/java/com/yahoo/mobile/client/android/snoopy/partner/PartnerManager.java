package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.LogLevel;
import com.yahoo.mobile.client.share.logging.DebugLog;

/**
 * This manager tells you whether or not the current application is pre-installed, as well as what
 * partner information is available for partner tracking (e.g. partner id and campaign id).
 */
public final class PartnerManager {
    /**
     * Name of the preferences file. Internal use only.
     */
    final static String PREF_FILENAME = "com.yahoo.mobile.client.android.snoopy.partner";

    /**
     * Key for the referrer.
     */
    final static String PREF_KEY_REFERRER = "INSTALL_REFERRER";

    /**
     * Broadcasted as a local event when the referrer is received.
     */
    final static String ACTION_REFERRER_RECEIVED =
            "com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED";

    /**
     * The single PartnerManager instance for the system.
     */
    private static PartnerManager instance = null;

    /**
     * Is the application current one pre-installed?
     */
    private final boolean preInstalled;

    /**
     * Note: If this is found to be null, then the app was never installed thanks to a partner.
     */
    private final String installation;

    /**
     * Current information regarding the partner (partner name, partner id, campaign id)
     */
    private final PartnerInfo partnerInfo;

    /**
     * The referrer URL, or null.
     */
    private String installReferrer;

    /**
     * Cache of the log level passed in on initialization. Do not change directly.
     */
    private LogLevel logLevel = LogLevel.YSNLogLevelNone;

    // variables to handle broadcasts of the referrer
    BroadcastReceiver referrerReceiver = new ReferrerReceiver(this);

    LocalBroadcastManager broadcastManager;

    private IntentFilter filter;

    /**
     * Private constructor to create a PartnerManager instance based on the context provided as the
     * first argument. Many operations are performed by the class on the context potentially
     * causing the constructor to take some time to construct.
     */
    private PartnerManager(final Context context, final LogLevel newLogLevel) {
        // These three calls run before logLevel is assigned, so their debug logging sees the
        // default level, YSNLogLevelNone.
        this.preInstalled = this.checkPreInstalled(context);
        this.installation = getPartnerInstallation(context);
        this.partnerInfo = loadPartnerInfo(context);
        this.logLevel = newLogLevel;
        // fetch the referrer (if it exists)
        if (context == null || context.getApplicationContext() == null) {
            installReferrer = null;
        } else {
            // The referrer is loaded before registering, because registration happens only while
            // no referrer is stored.
            loadReferrer(context);
            // register for broadcast if necessary
            registerReferrerReceiver(context);
        }
    }

    /**
     * Returns the PartnerManager instance of the singleton.
     */
    public static synchronized PartnerManager getInstance(final Context mContext,
                                                          final LogLevel newLogLevel) {
        if (PartnerManager.instance == null) {
            // The application context is kept, so the singleton does not hold an Activity. Only
            // the first caller's log level takes effect, and a null mContext throws here.
            PartnerManager.instance = new PartnerManager(mContext.getApplicationContext(),
                    newLogLevel);
        }
        return PartnerManager.instance;
    }

    /**
     * Returns true if the application was pre-installed by a partner.
     */
    public final boolean isPreInstalled() {
        // A partner installation value of exactly "preinstalled" also counts as pre-installed,
        // alongside the system flags.
        return preInstalled
                || ((installation != null) && installation.equals("preinstalled"));
    }

    /**
     * Returns true if the application was downloaded from a partner site.
     */
    public final boolean isInstalledByPartner() {
        if (installation == null) {
            return false;
        } else {
            // "preinstalled" is reserved. Any other non-null value means a partner install.
            if (installation.equals("preinstalled")) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Fetches the partner id.
     */
    public final String getPartnerId() {
        // partnerInfo is null when there is no context, or when neither this app nor the locker
        // app supplies partner meta-data.
        if (partnerInfo == null) {
            return null;
        } else {
            return partnerInfo.partnerId;
        }
    }

    /**
     * Fetches the campaign id
     */
    public final String getCampaignId() {
        if (partnerInfo == null) {
            return null;
        } else {
            return partnerInfo.campaignId;
        }
    }

    /**
     * Loads the stored referrer URL from the preferences.
     */
    final void loadReferrer(final Context context) {
        // This is also called from ReferrerReceiver after the broadcast, to pick up the newly
        // saved value.
        SharedPreferences sharedPreferences = context.getApplicationContext()
                .getSharedPreferences(PartnerManager.PREF_FILENAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            installReferrer = null;
        } else {
            String referrer = sharedPreferences.getString(PartnerManager.PREF_KEY_REFERRER, null);
            installReferrer = referrer;
        }
    }

    /**
     * Registers the PartnerManager for the local broadcast of the referrer while no referrer is
     * known yet.
     */
    final void registerReferrerReceiver(final Context context) {
        // This is called again after each reload. Once a referrer exists it registers nothing, so
        // the unregister in ReferrerReceiver ends the listening.
        if (TextUtils.isEmpty(installReferrer) == true) {
            // register for a referrer broadcast events
            broadcastManager = LocalBroadcastManager.getInstance(context);
            filter = new IntentFilter();
            filter.addAction(ACTION_REFERRER_RECEIVED);
            // This always registers the same receiver instance, so unregistering referrerReceiver
            // removes it.
            broadcastManager.registerReceiver(referrerReceiver, filter);
        }
    }

    /**
     * Returns the referrer for installs from partners, or null.
     */
    public final String getInstallReferrer() {
        return this.installReferrer;
    }

    /**
     * Returns: "preinstalled" for all preinstalled applications, "an id" for an application
     * installed by a partner or null otherwise.
     */
    private String getPartnerInstallation(final Context context) {
        String installation = null;
        if (context == null) {
            DebugLog.error("PartnerManager", "Can not get the context.");
        } else {
            String packageName = context.getPackageName();
            if (packageName == null) {
                DebugLog
                        .error("PartnerManager", "Can not get the package name of the current application.");
            } else {
                installation = getMetaData(context, "installation.", packageName);
                // Logging depends on logLevel, which the constructor has not yet set when this
                // runs.
                if (this.logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(installation != null ? "yes (" + installation + ")" : "no");
                    DebugLog.debug("PartnerManager", "Is " + packageName + " installed thanks to a partner ? : "
                            + builder.toString());
                }
            }
        }
        return installation;
    }

    /**
     * Returns true if the provided app is a pre-installed application.
     */
    private boolean checkPreInstalled(final Context context) {
        if (context == null) {
            DebugLog.error("PartnerManager", "Can not get the context.");
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                DebugLog.error("PartnerManager", "Can not get the packageManager from the context.");
                return false;
            } else {
                String packageName = context.getPackageName();
                if (packageName == null) {
                    DebugLog
                            .error("PartnerManager", "Can not get the package name of the current application.");
                    return false;
                } else {
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                                packageName, 0);
                        if (applicationInfo == null) {
                            DebugLog
                                    .error("PartnerManager", "Can not get the ApplicationInfo of the current application.");
                            return false;
                        } else {
                            // check for pre-installed
                            boolean result = (((applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) || (applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
                            if (logLevel.getValue() >= LogLevel.YSNLogLevelBasic.getValue()) {
                                DebugLog.debug("PartnerManager", "Is " + packageName + " pre-installed ? : " + result);
                            }
                            return result;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        DebugLog
                                .warnException("PartnerManager", "Can not access the package information of the current application.", e);
                        return false;
                    }
                }
            }
        }
    }

    /**
     * Returns the string meta-data of this application stored under prefix + key, or null.
     */
    private static String getMetaData(final Context context, final String prefix, final String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return null;
            }
            String value = applicationInfo.metaData.getString(prefix + key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the partner id and campaign id of the current partner (or null if not a partner).
     */
    private static PartnerInfo loadPartnerInfo(final Context context) {
        PartnerInfo partnerInfo = null;
        if (context == null) {
            DebugLog.error("PartnerManager", "Can not get the context.");
        } else {
            // All four values come from this app's own lookup first.
            partnerInfo = new PartnerInfo();
            partnerInfo.partnerId = getMetaData(context, "meta.", "partner_id");
            partnerInfo.campaignId = getMetaData(context, "meta.", "campaign_id");
            partnerInfo.partnerName = getMetaData(context, "meta.", "partner_name");
            partnerInfo.hsPart = getMetaData(context, "meta.", "hspart");
            // fall back to the meta-data of the Locker application
            if (partnerInfo.partnerId == null && partnerInfo.campaignId == null
                    && partnerInfo.partnerName == null && partnerInfo.hsPart == null) {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager()
                            .getApplicationInfo("com.yahoo.android.locker", PackageManager.GET_META_DATA);
                    if (applicationInfo == null || applicationInfo.metaData == null) {
                        partnerInfo = null;
                    } else {
                        partnerInfo.partnerId = applicationInfo.metaData
                                .getString("partner_id");
                        partnerInfo.campaignId = applicationInfo.metaData
                                .getString("campaign_id");
                        partnerInfo.partnerName = applicationInfo.metaData
                                .getString("partner_name");
                        partnerInfo.hsPart = applicationInfo.metaData.getString("hspart");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    partnerInfo = null;
                }
            }
        }

        return partnerInfo;
    }
}
