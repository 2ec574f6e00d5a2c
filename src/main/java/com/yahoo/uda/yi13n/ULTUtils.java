/*
 * Static helpers shared by the tracking code. They cover the short key names used in event and
 * batch-parameter JSON, a key length check, reading config values from Properties, a delimiter
 * join, and lookups of the host app's name and version through its Context.
 */
package com.yahoo.uda.yi13n;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public final class ULTUtils {

  // Defs for ULT
  
  // ULT data members
  protected static final String KEYNAME_ONLINE_STATUS = "_o";
  protected static final String KEYNAME_ORIENTATION = "_do";
  protected static final String KEYNAME_TYPE = "t";
  protected static final String KEYNAME_LIBRARY_VERSION = "_v";
  protected static final String KEYNAME_YWA_PROJECT_ID = "_ywa";
  protected static final String KEYNAME_YWA_SESSION_ID = "_sid";
  protected static final String KEYNAME_TIMESTAMP = "_ts";
  protected static final String KEYNAME_EVENT = "_E";
  protected static final String KEYNAME_CARRIER = "_cr";
  
  protected static final String KEYNAME_SPACEID = "s";
  protected static final String KEYNAME_CLICKINFO = "ci";
  protected static final String KEYNAME_LINKVIEWS = "lv";
  protected static final String KEYNAME_PAGEPARAMS = "pp";
  protected static final String KEYNAME_BATCH_PARAMS = "bp";
  
  // Batch params
  protected static final String KEYNAME_APPNAME = "_an";
  protected static final String KEYNAME_APPVERSION = "_av";
  protected static final String KEYNAME_DEVICE_MAKE = "_dm";
  protected static final String KEYNAME_DEVICE_MODEL = "_dl";
  protected static final String KEYNAME_DEVICE_VERSION = "_dv";
  protected static final String KEYNAME_PLATFORM_VERSION = "_pl";
  protected static final String KEYNAME_DEVICE_ID = "_di";

  /**
   * Accepts only non-null keys of at most 8 characters, so "abcdefgh" passes while "abcdefghi" or
   * null fails.
   */
  protected static boolean isValidULTKey(String key){
    // Enforce max length
    if (key != null && key.length() <= 8){
      return true;
    }
    return false;
  }
  
  /**
   * True only when Integer.parseInt succeeds, so null, empty, decimals like "1.5" and values
   * outside int range such as "3000000000" all give false.
   */
  public static boolean isNumber(String s) {
    boolean is_number = false;
    try {
      Integer.parseInt(s);
      is_number = true;
    }catch (Exception e){
      // do nothing
    }
    return is_number;
  }
  
  /**
   * A missing key gives defaultvalue; a present value is true only when it is exactly "1" or
   * "true", so "TRUE" or "yes" yields false even when the default is true.
   */
  public static boolean getBooleanFromProps(String key, Properties props, boolean defaultvalue){
    String val = props.getProperty(key);
    boolean ret = defaultvalue;

    if (val != null){
      ret = val.equals("1") || val.equals("true");
    }
    return ret;
  }
  
  /**
   * A missing key returns defaultvalue; a present non-numeric value makes parseInt throw
   * NumberFormatException to the caller.
   */
  public static int getIntFromProps(String key, Properties props, int defaultvalue){
    String val = props.getProperty(key);
    if (val != null){
      defaultvalue = Integer.parseInt(val);
    }
    return defaultvalue;
  }
  
  /**
   * Method to join a collection into a string.  toString()
   * is called on every object in the collection.
   */
  public static String join(Collection<?> c, char join_delim) {
    // Get an iterator
    StringBuilder sb = new StringBuilder("");
    Iterator<?> i = c.iterator();

    int count = 0;
    int nItems = c.size();
    while (i.hasNext()){
      sb.append(i.next().toString());
      // The delimiter goes only between items, using the size read up front: a, b, c with ';' give
      // "a;b;c", and an empty collection gives "".
      if (count + 1 < nItems) {
        sb.append(join_delim);
      }
      count++;
    }
    return sb.toString();
  }
  
  public static String getAppName(Context context){
    Resources appR = context.getResources();
    // Resolves the string resource named app_name in the app's own package at run time rather than
    // through a compiled resource ID.
    int appNameID = appR.getIdentifier("app_name","string",context.getPackageName());
    CharSequence txt = appR.getText(appNameID);
    return txt == null ? null : txt.toString();
  }
  
  public static String getAppVersion(Context context){
    String version = null;
    try {
      PackageManager manager = context.getPackageManager();
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      version = info.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return version;

  }
  
}
