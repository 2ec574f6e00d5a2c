package com.yahoo.mobile.client.android.snoopy.partner;

/**
 * Utility class for holding information regarding the current partner.
 */
final class PartnerInfo {
    /**
     * Any field may be null when the matching value is missing.
     */
    String partnerId;
    String campaignId;
    String partnerName;
    String hsPart;
}
