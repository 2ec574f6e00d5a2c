/*
 * Sends batches of tracking rows to a remote query endpoint as an INSERT statement inside an HTTPS
 * form POST. A static initializer gathers device and app facts once into a shared batch-parameter
 * object, builds the User-Agent, then creates the single instance that getInstance returns.
 * sendToYQL hands each batch to a background pool, which wraps rows and batch parameters into one
 * JSON payload, quote-escapes it or gzips and Base64-encodes it, embeds it via getYQLQuery and
 * posts it to the makeURI URL with the YI13N cookie jar. YI13N.getInstance() must already hold a
 * parentActivity before this class loads.
 */
package com.yahoo.uda.yi13n;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import com.yahoo.telemetry.Environment2;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YQLProxy {

  
  private static YQLProxy _instance;
  
  // Config
  private static final String LIB_VERSION = "1.12";
  protected static final String PLATFORM_VERSION = "5";
  
  private static final String YQL_HOST = "analytics.query.yahoo.com";
  private static final String YQL_HOST_DEBUG = "nightly.query.example";
  private static final String YQL_HOST_GAMMA = "staging.query.example";
  private static final String YQL_TABLE_NAME = "data.track";
  private static final String YQL_ENDPOINT = "/v1/public/yql?format=json";
  private static YI13N yi13n = null;
  public HttpClient httpClient = null;
  /**
   * Shared by every send: each task puts this same object under "bp" and serializes it only when
   * it runs, so setBatchParam changes also reach batches queued earlier but not yet run.
   */
  private static JSONObject batchParamsData = null;
  private static String userAgent = null;
  private ThreadPoolExecutor threadPool = null;
  private LinkedBlockingQueue<Runnable> queue = null;
  private ClientConnectionManager clientConnectionManager = null;

  // Static initializer block that is only run once per app lifecycle.
  // Should populate batch parameters that can't change
  // over the lifetime of the app.
  static {
    batchParamsData = new JSONObject();
    // Only JSONException is caught; any other exception, such as from a null parentActivity,
    // escapes the static initializer and the class fails to load with ExceptionInInitializerError.
    try {
      yi13n = YI13N.getInstance();
      batchParamsData.put(ULTUtils.KEYNAME_LIBRARY_VERSION, LIB_VERSION);
      batchParamsData.put(ULTUtils.KEYNAME_PLATFORM_VERSION, PLATFORM_VERSION);
      
      String ywaproj = yi13n.getConfigValue("ywaprjid");
      // Only values Integer.parseInt accepts are sent, so a project ID like "12a" is left out.
      if (ywaproj != null && ULTUtils.isNumber(ywaproj)){
        batchParamsData.put(ULTUtils.KEYNAME_YWA_PROJECT_ID, ywaproj);
      }
      
      // get Carrier
      TelephonyManager tm = (TelephonyManager) yi13n.parentActivity.getSystemService(Context.TELEPHONY_SERVICE);
      
      String carrier = tm.getNetworkOperatorName();
      if (carrier != null){
        batchParamsData.put(ULTUtils.KEYNAME_CARRIER, carrier);
      }
      
      
      // get deviceID
      String android_id = getDeviceID(yi13n);
      if (android_id != null){
        batchParamsData.put(ULTUtils.KEYNAME_DEVICE_ID, android_id);
      }
      
      Context context = YI13N.getInstance().parentActivity;
      
      // A configured "appvers" wins over the installed package's versionName; if both are null,
      // org.json's put with a null value removes the key, so "_av" is absent.
      String version = yi13n.getConfigValue("appvers");
      if (version == null){
        version = ULTUtils.getAppVersion(context);
      }
      batchParamsData.put(ULTUtils.KEYNAME_APPVERSION, version);
      
      String appname = yi13n.getConfigValue("appname");
      if (appname == null){
        appname = ULTUtils.getAppName(context);
      }
      
      batchParamsData.put(ULTUtils.KEYNAME_APPNAME, appname);
      String brand = Build.MANUFACTURER;
      if (brand != null){
        batchParamsData.put(ULTUtils.KEYNAME_DEVICE_MAKE, brand);
      }
      // Build.PRODUCT is reported as the device model, with Build.DEVICE used only when PRODUCT is
      // null.
      String model = Build.PRODUCT;
      if (model == null){
        model = Build.DEVICE;   // just in case it doesn't exist.
      }
      if (model != null){
        batchParamsData.put(ULTUtils.KEYNAME_DEVICE_MODEL, model);
      }
      
      if (appname == null){
        yi13n.parentActivity.getPackageManager();
      }
      
      // Built once per process; a null app name or version shows up as the text "null" through
      // string concatenation, and the build part comes from versionCodeForSDK.
      userAgent = "YahooMobile/1.0 (" + appname + "; " + version +"); " +
        "(Linux; U; Android " + Build.VERSION.RELEASE +"; " + Build.PRODUCT + " Build/" +
        versionCodeForSDK(Build.VERSION.SDK_INT) + ");";
      
      // Combines manufacturer and model, e.g. "Maker" and "M1" give "Maker M1"; a null
      // manufacturer gives "" and a null model leaves just the manufacturer and a space.
      batchParamsData.put(ULTUtils.KEYNAME_DEVICE_VERSION, Build.MANUFACTURER == null ? "" : Build.MANUFACTURER+" "+(Build.MODEL == null ? "":Build.MODEL));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // Instantiate single instance at init
    _instance = new YQLProxy();
  }
  
  public YQLProxy() {
    super();
    // Initialize the background thread pool executor
    queue = new LinkedBlockingQueue<Runnable>();
    // With an unbounded queue a ThreadPoolExecutor never grows past its core size, so batches are
    // sent one at a time on a single worker in submission order.
    threadPool = new ThreadPoolExecutor(1, 3, 90, TimeUnit.SECONDS, queue);
    
   HttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1); 
    HttpProtocolParams.setContentCharset(params, "UTF-8"); 
    HttpConnectionParams.setSocketBufferSize(params, 16384);
    params.setIntParameter(CoreConnectionPNames.MAX_LINE_LENGTH, 8192);
    // Turns off Expect: 100-continue so the POST body goes out with the headers instead of waiting
    // for an interim response.
    params.setBooleanParameter("http.protocol.expect-continue", false);
    
    // Create and initialize scheme registry 
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(
        new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(
        new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    
     // A thread-safe connection manager lets the one shared httpClient be used from pool threads.
     clientConnectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
    
    httpClient = new DefaultHttpClient(clientConnectionManager, params);
  }
  
  private static String getDeviceID(YI13N yi13n){
    String android_id = Settings.Secure.getString(yi13n.parentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    TelephonyManager tm = (TelephonyManager) yi13n.parentActivity.getSystemService(Context.TELEPHONY_SERVICE);
    
    // Joins the telephony device ID and ANDROID_ID with each null mapped to "", so finalid is
    // never null and the check below always passes; only a digest failure returns null.
    String finalid = noEmpty(tm.getDeviceId()) + noEmpty(android_id);
    // SHA-1 the combined id
    
    if(finalid != null) {
      MessageDigest md;
      try {
        md = MessageDigest.getInstance("SHA-1");
        md.update(finalid.getBytes("iso-8859-1"), 0, finalid.length());
      } catch (Exception e) {
        return null;
      }
      byte[] sha1hash = md.digest();
      Formatter formatter = new Formatter();
      // Formats each of the 20 SHA-1 bytes as two lowercase hex digits (a byte of -1 becomes
      // "ff"), giving a 40-character ID.
      for (byte b : sha1hash) {
        formatter.format("%02x", b);
      }
      return formatter.toString();
    }
    return null;
  }
  
  private static String noEmpty(String s){
    return s == null ? "" : s;
  }
  
  private static String makeURI(boolean isCompressed){
    YI13N yi13n = YI13N.getInstance();
    boolean debug = false;
    String yql_mode = yi13n.getConfigValue("devmode");
    String host = YQL_HOST;
    // A devmode equal to the STAGING or DEBUG name picks the matching host and adds debug and
    // diagnostics flags; any other non-null value keeps the production host but is still sent as
    // yhlEnv, and null is sent as the PROD name.
    if (yql_mode != null){
      if (yql_mode.equals(Environment2.STAGING.toString())){
        host = YQL_HOST_GAMMA;
        debug = true;
      }else if (yql_mode.equals(Environment2.DEBUG.toString())){
        host = YQL_HOST_DEBUG;
        debug = true;
      }
    }else{
      yql_mode = Environment2.PROD.toString();
    }
    
    StringBuilder sb = new StringBuilder("https://");
    sb.append(host);
    sb.append(YQL_ENDPOINT);
    if (debug){
      sb.append("&debug=true&diagnostics=true");
    }
    if (isCompressed) {
      sb.append("&yhlCompressed=true");
    }

    sb.append("&yhlEnv=" + yql_mode);
    return sb.toString();
  }
  
  private static String getYQLQuery(String payload){
    StringBuilder sb = new StringBuilder();
    // The payload sits inside a single-quoted literal, which is why uncompressed payloads have
    // their quotes escaped before this call.
    sb.append("INSERT INTO ").append(YQL_TABLE_NAME).append(" (trackdata) VALUES ('").append(payload).append("')");
    return sb.toString();
  }
  
  private int getCompressionLevel(){
    // -1 equals Deflater.DEFAULT_COMPRESSION, used when "complev" is unset or is neither
    // "comp_best" nor "comp_fast".
    int comp_level = -1;
    String comp_config = yi13n.getConfigValue("complev");
    if (comp_config != null){
      if (comp_config.equals("comp_best")){
        comp_level = Deflater.BEST_COMPRESSION;
      }else if (comp_config.equals("comp_fast")){
        comp_level = Deflater.BEST_SPEED;
      }
    }
    
    return comp_level;
  }
  
  /**
   * Always returns true once the task is queued; encoding and network failures happen later on the
   * pool thread and are only logged.
   */
  public boolean sendToYQL(JSONArray rows){
    final JSONArray _rows = rows;
    threadPool.execute(new Runnable() {
      
      @Override
      public void run() {
        // compose payload
        // payload: array containing array prepended with batch params.  r:[[],[]], bp:{params}
        JSONObject json = new JSONObject();
        try {
          json.put("r", _rows);
          json.put("bp", batchParamsData);
        } catch (JSONException e) {
          e.printStackTrace();
          return;
        }
        String payload = json.toString();
        InternalLogger.log(payload);
        
        String compress = yi13n.getConfigValue("compress");
        boolean is_compressed = false;
        if(compress != null){
          // Compression is used only when config "compress" is exactly "1".
          if (compress.equals("1")){
            is_compressed = true;
          }
        }
    
        if (!is_compressed){
          // The replacement "\\'" puts a backslash before every single quote, so it's becomes
          // it\'s inside the query literal.
          payload =  payload.replaceAll("'","\\\\'");
        }
              
        InternalLogger.log("PAYLOAD: " + payload);
       
        // compress if we can
        if (is_compressed){
          try {
            // URL-encoding first leaves only ASCII, so getBytes below does not depend on the
            // default charset; the gzipped result is then Base64-encoded without line breaks and
            // holds no single quotes.
            payload = URLEncoder.encode(payload,"UTF-8");

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
              GZIPOutputStream gos;
              // Set the compression level
              int compress_level = getCompressionLevel();
              // The anonymous subclass's instance initializer sets the level on the protected
              // Deflater def right after the GZIPOutputStream constructor has created it.
              gos = new GZIPOutputStream(bos) {
                { 
                  def.setLevel(compress_level);
                }
              };
              BufferedOutputStream bufos = new BufferedOutputStream(gos, 4096);
              bufos.write(payload.getBytes());
              // Closing the buffered stream flushes it and writes the gzip trailer, which must
              // happen before bos is read.
              bufos.close();
              payload = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
              if (payload.length() > 0) {
                is_compressed = true;
                InternalLogger.log("payload is now " + payload);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } catch (Exception e) {
            e.printStackTrace();
            // url encode failed, so do not compress.
            is_compressed = false;
          }
        }
        // build the endpoint URL
        String url = makeURI(is_compressed);
        InternalLogger.log("Sending to "+url);
        HttpPost httppost = new HttpPost(url);
        // Set headers
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        httppost.setHeader("User-Agent", userAgent);
        // Set cookies
        ArrayList<String> cookies = new ArrayList<String>();
        ConcurrentHashMap<String,String> cj = YI13N.getInstance().getCookieJar();
        if (cj != null){
          Iterator<Map.Entry<String, String>> it = cj.entrySet().iterator();
          while (it.hasNext()) {
            Map.Entry<String,String> pairs = it.next();
            cookies.add(pairs.getKey()+ "=" + pairs.getValue());
          }
        }
        // Entries are joined with ";" and no space, e.g. a jar with A=1 and B=2 gives "A=1;B=2" in
        // map order; an empty or null jar sends no Cookie header.
        String cookieHeader = ULTUtils.join(cookies, ';');
        if (!cookieHeader.equals("")){
          httppost.setHeader("Cookie", cookieHeader);
        }
        
        // add post params
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        String q = getYQLQuery(payload);
        InternalLogger.log("QUERY: " + q);
        nameValuePairs.add(new BasicNameValuePair("q", q));
        HttpResponse response;
        try {
          // The query goes out as the single form field "q", form-URL-encoded by
          // UrlEncodedFormEntity.
          HttpEntity ent = new UrlEncodedFormEntity(nameValuePairs);
          httppost.setEntity(ent);
          response = httpClient.execute(httppost);
          // The response body is only logged; the status code is not checked, and errors are
          // logged without a retry.
          if (response.getEntity() != null) {
            InternalLogger.log(EntityUtils.toString(response.getEntity()));
          }
        } catch (Exception e) {
          InternalLogger.log("ERROR: Send to YQL Failed.  Dumping stack.");
          InternalLogger.log(e.toString());
        }
      
      }
    });
    
    return true;
  }
  
  // This will update or override values.
  public static void setBatchParam(String key, String value){
    // JSONObject.put replaces any existing value for the key, so this can override values set by
    // the static initializer.
    try {
      batchParamsData.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
  
  public static void setBatchParam(String key, Integer value){
    try {
      batchParamsData.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public static YQLProxy getInstance() {
    return _instance;
  }
  
  /**
   * Maps the API level to its build code name for the User-Agent; levels above 14 other than 10000
   * give "Unknown".
   */
  private static String versionCodeForSDK(int sdk){
    String value;
    switch(sdk) {
      case 1:
          value = "BASE";
          break;
      case 2:
          value = "BASE_1_1";
          break;
      case 3:
          value = "CUPCAKE";
          break;
      case 4:
          value = "DONUT";
          break;
      case 5:
          value = "ECLAIR";
          break;
      case 6:
          value = "ECLAIR_0_1";
          break;
      case 7:
          value = "ECLAIR_MR1";
          break;
      case 8:
          value = "FROYO";
          break;
      case 9:
          value = "GINGERBREAD";
          break;
      case 10:
          value = "GINGERBREAD_MR1";
          break;
      case 11:
          value = "HONEYCOMB";
          break;
      case 12:
          value = "HONEYCOMB_MR1";
          break;
      case 13:
          value = "HONEYCOMB_MR2";
          break;
      case 14:
          value = "ICE_CREAM_SANDWICH";
          break;
      case 10000:
          value = "CUR_DEVELOPMENT";
          break;
      default:
          value = "Unknown";
  }
  return value;
  }
}
