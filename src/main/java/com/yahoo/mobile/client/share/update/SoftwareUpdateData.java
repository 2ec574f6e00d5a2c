/*
 * Holds one parsed software-update response as an object array, plus a vector of dependency
 * entries, and serves typed reads from them. The getters take market-specific URIs, using the
 * "market" property from BinaryConfig and falling back to a default key when it is absent.
 * needsDependencyUpdate checks each dependency against the installed package through
 * PackageManager. persist writes both structures to the app's private shared preferences. The
 * reset methods each remove one preference key and null the matching field, so later reads see no
 * data.
 */
package com.yahoo.mobile.client.share.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.apps.BinaryConfig;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Vector;

public class SoftwareUpdateData
{
  /**
   * UPD_* values are slot indices into the update array, and UPD_DATA_SIZE (7) is the slot count;
   * the getters below read slots 0, 1, 2, 4 and 5 by literal index.
   */
  public static final int UPD_VERSION = 0;
  public static final int UPD_VERSION_CODE = 1;
  public static final int UPD_URI = 2;
  public static final int UPD_MANDATORY = 4;


  public static final int UPD_SECURITY_DISABLED = 5;

  public static final int UPD_RESET_STORAGE = 6;
  public static final int UPD_SIZE = 3;

  public static final int UPD_DATA_SIZE = 7;
  /**
   * DEP_* values index each dependency entry: slot 0 holds the package name, slot 3 an Integer
   * version code, and slot 4 a map from market id to download URI.
   */
  public static final int DEP_ID = 0;
  public static final int DEP_NAME = 1;
  public static final int DEP_VERSION = 2;
  public static final int DEP_VERSION_CODE = 3;
  public static final int DEP_URI = 4;
  public static final int DEP_SIZE = 5;
  public static final int DEP_DATA_SIZE = 6;
  /**
   * Key of the fallback URI used when a map has no entry for the market id; the string literals in
   * this class use the same text.
   */
  public static final String DEF_KEY_URI = "%%%DEFAULT%%%";
  public static final String PREFS_KEY_UPDATE_STORE_VER = "update.storeVer";
  public static final int STORE_VER = 1;
  public static final String PREFS_KEY_UPDATE_RESPONSE = "update.SoftwareUpdateResponse";
  public static final String PREFS_KEY_UPDATE_DEPENDENCIES = "update.Dependencies";
  private Object[] m_UpdateData;
  private Vector<Object[]> m_DependencyData;
  private ApplicationBase m_AppBase;

  public SoftwareUpdateData(Object[] pUpdateData, Vector<Object[]> pDependencyData, ApplicationBase pAppBase)
  {
    this.m_UpdateData = pUpdateData;
    this.m_DependencyData = pDependencyData;
    this.m_AppBase = pAppBase;
  }

  /**
   * Removes only the stored response and nulls the in-memory array, so dependency data stays both
   * in preferences and in memory.
   */
  public void resetUpdateData()
  {
    SharedPreferences lSharedPrefs = this.m_AppBase.getSharedPreferences(Util.getSharedPrefsId(), Context.MODE_PRIVATE);
    SharedPreferences.Editor lEditor = lSharedPrefs.edit();
    lEditor.remove("update.SoftwareUpdateResponse");
    lEditor.commit();
    this.m_UpdateData = null;
  }

  public void resetDependencyData()
  {
    SharedPreferences lSharedPrefs = this.m_AppBase.getSharedPreferences(Util.getSharedPrefsId(), Context.MODE_PRIVATE);
    SharedPreferences.Editor lEditor = lSharedPrefs.edit();
    lEditor.remove("update.Dependencies");
    lEditor.commit();
    this.m_DependencyData = null;
  }

  public Vector<Object[]> getDependencyData()
  {
    return this.m_DependencyData;
  }

  public Object[] getUpdateData()
  {
    return this.m_UpdateData;
  }

  /**
   * Returns null when there are no dependencies, otherwise a vector that may be empty. A
   * dependency is listed only when its package is installed and the installed versionCode is below
   * slot 3. For example, installed 12 against a required 15 is listed, while installed 15 is not.
   * Uninstalled packages and entries without a version code are skipped, and a null package
   * manager yields the empty vector.
   */
  public Vector<Object[]> needsDependencyUpdate()
  {
    Vector lDependencyUpdates;
    if (Util.isEmpty(this.m_DependencyData))
    {
      lDependencyUpdates = null;
    }
    else {
      lDependencyUpdates = new Vector(5);
      PackageManager lPackageManager = this.m_AppBase.getPackageManager();
      if (lPackageManager != null) {
        for (int j = 0; j < this.m_DependencyData.size(); ++j) {
          Object[] lDependency = this.m_DependencyData.elementAt(j);
          PackageInfo lPackageInfo = null;
          try {
            lPackageInfo = lPackageManager.getPackageInfo((String)lDependency[0], 0);
          } catch (PackageManager.NameNotFoundException e) {
            if (Log.sLogLevel <= Log.DEBUG)
              Log.d("SoftwareUpdate", "Dependency app not installed: " + (String)lDependency[0]);
            continue;
          }
          if ((lDependency[3] == null) || (lPackageInfo.versionCode >= ((Integer)lDependency[3]).intValue()))
            continue;
          lDependencyUpdates.add(lDependency);
        }
      }
    }

    return lDependencyUpdates;
  }

  public String getDLURIFromAppID(String pFullyQualifiedAppID)
  {
    String lMarketID = BinaryConfig.getInstance().getProperty("market");
    if (lMarketID == null) {
      lMarketID = "%%%DEFAULT%%%";
    }
    return getDLURIFromAppID(pFullyQualifiedAppID, lMarketID);
  }

  /**
   * Returns the URI from the first entry whose slot 0 matches the app id and whose URI map is
   * present, preferring the pId key and falling back to the default key. The result is null when
   * the id or the dependency list is empty, or when no such entry exists.
   */
  public String getDLURIFromAppID(String pFullyQualifiedAppID, String pId)
  {
    String lURI = null;
 
    if ((Util.isEmpty(pFullyQualifiedAppID)) || (Util.isEmpty(this.m_DependencyData)))
      return lURI;
   
    for (int i = 0; i < this.m_DependencyData.size(); ++i) {
      Object[] lDependency = this.m_DependencyData.elementAt(i);
      if ((pFullyQualifiedAppID.equals(lDependency[0])) && (lDependency[4] != null)) {
        HashMap<String, String> lURIs = (HashMap)lDependency[4];
        if (lURIs.containsKey(pId)) {
          lURI = lURIs.get(pId);
        } else {
          lURI = lURIs.get("%%%DEFAULT%%%");
        }

        break;
      }
    }
    return lURI;
    
  }

  public final boolean isUpdateMandatory()
  {
    return (this.m_UpdateData != null) && (this.m_UpdateData[4] != null) && (((Boolean)this.m_UpdateData[4]).booleanValue());
  }

  /**
   * Reports false regardless of what slot 6 holds.
   */
  public final boolean mustResetDeviceStorage()
  {
    return false;
  }

  public final String getUpdateURL()
  {
    String lMarketID = BinaryConfig.getInstance().getProperty("market");
    if (lMarketID == null) {
      lMarketID = "%%%DEFAULT%%%";
    }
    return getUpdateURL(lMarketID);
  }

  /**
   * Unlike the dependency lookup, this has no default fallback: a missing pId key yields null.
   */
  public final String getUpdateURL(String pId)
  {
     return (this.m_UpdateData != null) && (this.m_UpdateData[2] != null) ? (String)((HashMap)this.m_UpdateData[2]).get(pId) : null;
  }

  public final boolean isVersionSecurityDisabled()
  {
    return (this.m_UpdateData != null) && (this.m_UpdateData[5] != null) && (((Boolean)this.m_UpdateData[5]).booleanValue());
  }

  /**
   * Yields -1 when there is no response or no version code in slot 1.
   */
  public final int getUpdateVersion()
  {
     return (this.m_UpdateData != null) && (this.m_UpdateData[1] != null) ? ((Integer)this.m_UpdateData[1]).intValue() : -1;
  }

  /**
   * A missing array gives an empty string, but a null slot 0 is returned as null.
   */
  public final String getUpdateVersionName()
  {
    return this.m_UpdateData != null ? (String)this.m_UpdateData[0] : "";
  }

  /**
   * Writes store version 1 and both structures through one editor, so a single commit stores them
   * together; their encoding is left to Util.
   */
  public void persist()
  {
    SharedPreferences lSharedPrefs = this.m_AppBase.getSharedPreferences(Util.getSharedPrefsId(), Context.MODE_PRIVATE);
    SharedPreferences.Editor lEditor = lSharedPrefs.edit();
    lEditor.putInt("update.storeVer", 1);
    Util.storeObjectArray("update.SoftwareUpdateResponse", this.m_UpdateData, lEditor);
    Util.storeVector("update.Dependencies", this.m_DependencyData, lEditor);
    lEditor.commit();
  }

  /**
   * Equality requires both update arrays to be non-null, of equal length and slot-wise equal under
   * Util.isEqual. Both dependency vectors must also be non-null and the same size. A dependency
   * pair is skipped, rather than failing the comparison, when either side is null or their lengths
   * differ.
   */
  public boolean equals(Object pSoftwareUpdateData)
  {
		if (pSoftwareUpdateData == null)
			return false;

		if (!(pSoftwareUpdateData instanceof SoftwareUpdateData))
			return false;

		Object[] lCompareUpdateData = ((SoftwareUpdateData) pSoftwareUpdateData)
				.getUpdateData();
		Vector<Object[]> lCompareDependencyData = ((SoftwareUpdateData) pSoftwareUpdateData)
				.getDependencyData();
		if ((this.m_UpdateData != null) && (lCompareUpdateData != null)
				&& (this.m_UpdateData.length == lCompareUpdateData.length)) {
			for (int i = 0; i < this.m_UpdateData.length; ++i) {
				if (!(Util.isEqual(this.m_UpdateData[i], lCompareUpdateData[i])))
					return false;
			}
			if ((this.m_DependencyData != null)
					&& (lCompareDependencyData != null)
					&& (this.m_DependencyData.size() == lCompareDependencyData.size())) {
				for (int i = 0; i < this.m_DependencyData.size(); ++i) {
					Object[] lLocalDendency = this.m_DependencyData.get(i);
					Object[] lCompareDependency = lCompareDependencyData.get(i);
					if ((lLocalDendency == null) || (lCompareDependency == null)
							|| (lLocalDendency.length != lCompareDependency.length))
						continue;
					for (int j = 0; j < lLocalDendency.length; ++j)
						if (!(Util.isEqual(lLocalDendency[j], lCompareDependency[j])))
							return false;
				}

				return true;
			}
			return false;
		}
		return false;
	}

  public int hashCode()
  {
    assert (false) : "hashCode not designed";
    return 42;
  }
}
