/*
 * Runnable that fetches the PartnerManager on a background thread and hands attribution values
 * back to a PartnerAttribution. The whole run holds the PartnerAttribution class lock, so runs
 * from several instances happen one at a time and each sees the static manager left by the one
 * before.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

import com.yahoo.mobile.client.android.snoopy.partner.PartnerManager;
import com.yahoo.mobile.client.share.logging.DebugLog;

final class PartnerInitTask implements Runnable {

    private PartnerAttribution attribution;
    private Context context;
    private LogLevel logLevel;

    PartnerInitTask(final PartnerAttribution attribution, final Context context, final LogLevel logLevel) {
        this.attribution = attribution;
        this.context = context;
        this.logLevel = logLevel;
    }

    @Override
    public final void run() {
        synchronized (PartnerAttribution.class) {
            try {
                // A failure is logged and leaves the static field as it was: null on the first
                // run, or the manager from an earlier run.
                PartnerAttribution.partnerManager = PartnerManager.getInstance(context, logLevel);
            } catch (Exception exception) {
                DebugLog.error("$NPYEnvironment", "Error while initializing the Partner Manager. Default to no partner.");
            }

            if (PartnerAttribution.partnerManager != null) {
                // Partner and campaign ids are sent only for partner or preinstalled installs; the
                // referrer below is sent for any install that reports one.
                if (PartnerAttribution.partnerManager.isInstalledByPartner() ||
                        PartnerAttribution.partnerManager.isPreInstalled()) {
                    String partnerID = PartnerAttribution.partnerManager.getPartnerId();
                    if (partnerID != null) {
                        attribution.addParam("prtr", partnerID);
                    }

                    String campaignID = PartnerAttribution.partnerManager.getCampaignId();
                    if (campaignID != null) {
                        attribution.addParam("prtr_cpn", campaignID);
                    }
                }

                String referrerString = PartnerAttribution.partnerManager.getInstallReferrer();
                if (referrerString != null) {
                    attribution.addParam("referrer", referrerString);
                }
            }
        }
    }

}
