package com.yahoo.mobile.client.share.telephony;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

/**
 * A concrete implementation of the ITelephonyWrapper class; leverages TelephonyManager.
 */
public class TelephonyWrapper implements ITelephonyWrapper {

	/**
	 * The Android application context
	 */
	private Context mContext;

	/**
	 * The Android telephony manager
	 */
	private TelephonyManager mTelMgr;
	
	/** 
	 * SIM country ISO cache.
	 */
	private String mSimIso = null;
	
	/** 
	 * Network country ISO cache.
	 */
	private String mNetworkIso = null;
	
	/**
	 * The constructor
	 * @param pContext - the appropriate application context
	 */
	public TelephonyWrapper(Context pContext) {
		mContext = pContext;
		mTelMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/* (non-Javadoc)
	 * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#getMCC()
	 */
	public String getMCC() {
		// The configuration reports 0 when the MCC is unknown, so non-positive values map to null.
		int lMCC = mContext.getResources().getConfiguration().mcc;
		return (lMCC <= 0) ? null : Integer.toString(lMCC);
	}
	
	/* (non-Javadoc)
	 * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#getMNC()
	 */
	public String getMNC() {
		int lMNC = mContext.getResources().getConfiguration().mnc;
		return (lMNC <= 0) ? null : Integer.toString(lMNC);
	}
	
	/**
	 * @see ITelephonyWrapper#getMCCInt()
	 */
	public int getMCCInt() {
	    // Unlike getMCC, this returns the raw value, so 0 means unknown.
	    return mContext.getResources().getConfiguration().mcc;
	}
	
	/**
	 * @see ITelephonyWrapper#getMNCInt()
	 */
	public int getMNCInt() {
	    return mContext.getResources().getConfiguration().mnc;
	}

	/* (non-Javadoc)
	 * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#getIMSI()
	 */
	public String getIMSI() {
		// This needs the phone-state permission; without it the platform throws.
		return mTelMgr.getSubscriberId(); 
	}
	
	/* (non-Javadoc)
	 * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#getSID()
	 */
	public String getSID() {
		/**
		 * SID can be retrieved from the cellLocation, if the SIM card is CDMA cell.
		 */
		String lSID = null;
		CellLocation lCellLocation = mTelMgr.getCellLocation();
		// Only CDMA cells carry a system id; GSM and null locations give null.
		if (lCellLocation instanceof CdmaCellLocation)
		{
			CdmaCellLocation lCdmaCellLocation = (CdmaCellLocation) lCellLocation;
			int lSIDInt = lCdmaCellLocation.getSystemId();
			// Non-positive system ids are treated as unknown and give null.
			if (lSIDInt > 0)
				lSID = Integer.toString(lSIDInt); 
		}
		
		return lSID;  
	}

	@Override
	/* (non-Javadoc)
	 * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#getSimCountryIso()
	 */
	public String getSimCountryIso() {
		// The value is cached on first read, so a SIM swap is not seen; a null result is not
		// cached and is queried again.
		if (mSimIso == null)
			mSimIso = mTelMgr.getSimCountryIso();
		return mSimIso;
	}

	@Override
	/* (non-Javadoc)
	 * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#getNetworkCountryIso
	 */
	public String getNetworkCountryIso() {
		// Once cached, the value does not follow roaming, so a country change is missed by this
		// instance.
		if (mNetworkIso == null)
			mNetworkIso = mTelMgr.getNetworkCountryIso();
		return mNetworkIso;
	}

    /* (non-Javadoc)
     * @see com.yahoo.mobile.client.share.telephony.ITelephonyWrapper#isNetworkAvailable()
     */
    public boolean isNetworkAvailable() {
        // The network counts as available whenever the radio reports any known network type, even
        // without data connectivity.
        return mTelMgr.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
}
