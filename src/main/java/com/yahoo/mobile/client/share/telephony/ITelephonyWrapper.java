package com.yahoo.mobile.client.share.telephony;

/**
 * Wrapper for TelephonyManager's methods.
 *
 */
public interface ITelephonyWrapper {

    /**
     * @return Is data connectivity available?
     */
    public boolean isNetworkAvailable();

    /**
     * @return The code as returned by the SimOperator - i.e. MNC
     */
    public String getMNC();
    /**
     * Same code as getMNC, parsed as an int.
     */
    public int getMNCInt();


    /**
     * @return The code as returned by the SimOperator - i.e. MCC
     */
    public String getMCC();
    /**
     * Same code as getMCC, parsed as an int. MCCIsoMapper looks up this numeric form.
     */
    public int getMCCInt();

    /**
     * @return The ISO country code of the SIM
     */
    public String getSimCountryIso();

    /**
     * @return The ISO country code of the network
     */
    public String getNetworkCountryIso();

    /**
     * @return The IMSI associated with this device
     */
    public String getIMSI();

    /**
     * @return The 1x SID associated with the current serving network
     */
    public String getSID();
}
