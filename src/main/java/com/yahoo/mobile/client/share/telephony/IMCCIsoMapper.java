package com.yahoo.mobile.client.share.telephony;

/**
 * Maps between MCC's and ISO country codes
 */
public interface IMCCIsoMapper {

    /**
     * @param pMCC The MCC to query
     * @return The appropriate 2-char ISO country code string. Null if none found
     */
    String mapMMCToIso(int pMCC);
}
