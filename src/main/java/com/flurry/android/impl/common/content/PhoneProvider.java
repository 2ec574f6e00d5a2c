/*
 * Lazily creates one shared provider that reads the current network operator's display name and
 * numeric code from the system telephony service. Each call fetches the service through the core's
 * application context, and returns null if the service is unavailable.
 */
package com.flurry.android.impl.common.content;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.flurry.android.impl.core.FlurryCore;

public class PhoneProvider {

   private static final String TAG = "PhoneProvider";

   private static PhoneProvider sInstance;

   private PhoneProvider() {
   }

   public static synchronized PhoneProvider getInstance() {
      if (sInstance == null) {
         sInstance = new PhoneProvider();
      }
      return sInstance;
   }
   
   /**
    * Clears the shared instance without the lock taken by getInstance, so the next getInstance
    * call builds a fresh provider.
    */
   public static void destroyInstance() {
       sInstance = null;
   }

   public String getCarrierName() {
       TelephonyManager tm = (TelephonyManager) FlurryCore.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
       if (tm == null) {
           return null;
       }

       return tm.getNetworkOperatorName();
   }

   /**
    * Returns the numeric operator code (MCC plus MNC) rather than the display name returned by
    * getCarrierName.
    */
   public String getCarrierDetails() {
       TelephonyManager tm = (TelephonyManager) FlurryCore.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
       if (tm == null) {
           return null;
       }

       return tm.getNetworkOperator();
   }
}
