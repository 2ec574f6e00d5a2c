/*
 * Holds push service settings and records in presentFlags which of them have been set, so only set
 * values are written back to JSON. Each setter stores its value and ORs in its own bit; paired
 * values such as server address and port share one bit. The string constructor reads a JSON object
 * with the same keys toJson writes, and toJson turns the set values back into such a string.
 */
package com.yahoo.platform.mobile.push;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServiceConfig {
	// device id
	private String endpoint;

	// connectivity config
	private String regUrl;        // Registration URL
	private String subUrl;        // Subscription URL
	private String notifSvrIp;        // Notification Server
	private int notifPort;        // Notification Server Port
	private boolean notifSvrIsSsl; // Notification Server using SSL socket

	private long keepAlive;        // Keep Alive Frequency
	private long conRetry;        // Delay of reconnect if connection failed
	private int conRetryCount;    // Count of connection retry

	/**
	 * Bit 10; no JSON key reads or writes it in this class.
	 */
	private boolean secureFlag;
	// testing/evaluation/debug flag
	private boolean saveLog;        // save log
	/**
	 * Bit 23 and the "logLevel" JSON key; it is only stored here and is a separate field from
	 * Logger.logLevel.
	 */
	private int logLevel;

	private long serviceCheck;    // Check frequency
	private long serviceRetry;    // Check (fail) retry time

	private long getDevIdRetry;        // Retry frequency of getting deviceID
	private int getDevIdRetryCount;    // Count of retry of getting deviceID

	private int httpConTimeout;        // http connection timeout
	private int httpSoTimeout;        // http socket timeout

	// config info
	private int transactionTimeout;
	private long cfgCheckTime;        // Cfg check time
	private int cfgValidPeriod;    // Cfg valid period
	private String cfgServer;	    // Cfg server
	private long getCfgRetry;        // Retry frequency of getting Cfg
	private int getCfgRetryCount;    // Count of retry of getting Cfg
	private int cfgTimeout;        // Cfg timeout
	/**
	 * Bit 14; no JSON key reads or writes it in this class.
	 */
	private boolean ackEnabled;

	// bit set of the values that have been set
	private int presentFlags = 0;

	/**
	 * Sets the flag bits directly, without any values; ServiceConfig(1) marks only the endpoint
	 * bit, and a later setEndpoint leaves the flags at 1. Bits used: 0 endpoint, 1 regUrl, 2
	 * subUrl, 3 notification server and port, 4 keepAlive, 5 connection retry pair, 7
	 * serviceCheck, 8 serviceRetry, 9 device id retry pair, 10 secureFlag, 11 saveLog, 12 and 13
	 * HTTP timeouts, 14 ackEnabled, 15 notifSvrIsSsl, 17 cfgCheckTime, 18 cfgValidPeriod, 19
	 * cfgServer, 20 config retry pair, 21 cfgTimeout, 22 transactionTimeout, 23 logLevel.
	 */
	public ServiceConfig(int flag) {
		presentFlags = flag;
	}

	/**
	 * A null string leaves every flag clear, so toJson then returns null. Malformed JSON sets
	 * nothing. Keys are applied one at a time, so a value of the wrong type stops parsing at that
	 * key: keys handled earlier stay set, later ones are not applied, and the error is only
	 * logged.
	 */
	public ServiceConfig(String jsonCfgStr) {
		if (jsonCfgStr == null) {
			return;
		}

		try {
			JSONObject cfgObj = new JSONObject(jsonCfgStr);

			if (cfgObj.has("regURL"))
				setRegUrl(cfgObj.getString("regURL"));
			if (cfgObj.has("subURL"))
				setSubUrl(cfgObj.getString("subURL"));
			// Paired settings are applied only when both keys are present:
			// {"notifSVRIP":"h","notifPort":443} sets bit 3 and the flags become 8, while
			// notifSVRIP on its own is skipped.
			if (cfgObj.has("notifSVRIP") && cfgObj.has("notifPort"))
				setNotifServer(cfgObj.getString("notifSVRIP"), cfgObj.getInt("notifPort"));
			if (cfgObj.has("keepAlive"))
				setKeepAlive(cfgObj.getLong("keepAlive"));
			if (cfgObj.has("conRetry") && cfgObj.has("conRetryCount"))
				setConRetry(cfgObj.getLong("conRetry"), cfgObj.getInt("conRetryCount"));
			if (cfgObj.has("serviceCheck"))
				setServiceCheck(cfgObj.getLong("serviceCheck"));
			if (cfgObj.has("serviceRetry"))
				setServiceRetry(cfgObj.getLong("serviceRetry"));
			if (cfgObj.has("getDevIDRetry") && cfgObj.has("getDevIDRetryCount"))
				setGetDevIdRetry(cfgObj.getLong("getDevIDRetry"), cfgObj.getInt("getDevIDRetryCount"));
			if (cfgObj.has("httpConTimeout"))
				setHttpConTimeout(cfgObj.getInt("httpConTimeout"));
			if (cfgObj.has("httpSoTimeout"))
				setHttpSoTimeout(cfgObj.getInt("httpSoTimeout"));
			if (cfgObj.has("notifSvrIsSSL"))
				setNotifSvrIsSsl(cfgObj.getBoolean("notifSvrIsSSL"));

			if (cfgObj.has("cfgValidPeriod"))
				setCfgValidPeriod(cfgObj.getInt("cfgValidPeriod"));
			if (cfgObj.has("cfgServer"))
				setCfgServer(cfgObj.getString("cfgServer"));
			if (cfgObj.has("getCfgRetry") && cfgObj.has("getCfgRetryCount"))
				setGetCfgRetry(cfgObj.getLong("getCfgRetry"), cfgObj.getInt("getCfgRetryCount"));
			if (cfgObj.has("transactionTimeout"))
				setTransactionTimeout(cfgObj.getInt("transactionTimeout"));
			if (cfgObj.has("IfSaveLog"))
				setSaveLog(cfgObj.getBoolean("IfSaveLog"));
			if (cfgObj.has("logLevel"))
				setLogLevel(cfgObj.getInt("logLevel"));

			return;
		} catch (JSONException e) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError("Config", "parseConfig() : exception - " + e);
			}
		}
	}

	/**
	 * Returns null when no bit is set, or when put throws. Only the bits tested below produce
	 * keys, so a config holding just an endpoint, with flags 1, gives "{}". Example:
	 * setKeepAlive(30000) then setLogLevel(3) gives flags 16 + 8388608 = 8388624 and JSON holding
	 * keepAlive 30000 and logLevel 3.
	 */
	public final String toJson() {
		if (presentFlags != 0) {
			JSONObject jsonObj = new JSONObject();
			try {
				// connectivity config
				if ((presentFlags & (1 << 1)) != 0) {
					jsonObj.put("regURL", regUrl);
				}
				if ((presentFlags & (1 << 2)) != 0) {
					jsonObj.put("subURL", subUrl);
				}
				if ((presentFlags & (1 << 3)) != 0) {
					jsonObj.put("notifSVRIP", notifSvrIp);
					jsonObj.put("notifPort", notifPort);
				}
				if ((presentFlags & (1 << 4)) != 0) {
					jsonObj.put("keepAlive", keepAlive);
				}
				if ((presentFlags & (1 << 5)) != 0) {
					jsonObj.put("conRetry", conRetry);
					jsonObj.put("conRetryCount", conRetryCount);
				}
				if ((presentFlags & (1 << 7)) != 0) {
					jsonObj.put("serviceCheck", serviceCheck);
				}
				if ((presentFlags & (1 << 8)) != 0) {
					jsonObj.put("serviceRetry", serviceRetry);
				}
				if ((presentFlags & (1 << 9)) != 0) {
					jsonObj.put("getDevIDRetry", getDevIdRetry);
					jsonObj.put("getDevIDRetryCount", getDevIdRetryCount);
				}
				if ((presentFlags & (1 << 12)) != 0) {
					jsonObj.put("httpConTimeout", httpConTimeout);
				}
				if ((presentFlags & (1 << 13)) != 0) {
					jsonObj.put("httpSoTimeout", httpSoTimeout);
				}
				if ((presentFlags & (1 << 15)) != 0) {
					jsonObj.put("notifSvrIsSSL", notifSvrIsSsl);
				}

				// config info
				if ((presentFlags & (1 << 18)) != 0) {
					jsonObj.put("cfgValidPeriod", cfgValidPeriod);
				}
				if ((presentFlags & (1 << 19)) != 0) {
					jsonObj.put("cfgServer", cfgServer);
				}
				if ((presentFlags & (1 << 20)) != 0) {
					jsonObj.put("getCfgRetry", getCfgRetry);
					jsonObj.put("getCfgRetryCount", getCfgRetryCount);
				}
				if ((presentFlags & (1 << 22)) != 0) {
					jsonObj.put("transactionTimeout", transactionTimeout);
				}

				// testing/evaluation/debug flag
				if ((presentFlags & (1 << 11)) != 0) {
					jsonObj.put("IfSaveLog", saveLog);
				}
				if ((presentFlags & (1 << 23)) != 0) {
					jsonObj.put("logLevel", logLevel);
				}
				return jsonObj.toString();
			} catch (JSONException e) {
				// do nothing
			}
		}

		return null;
	}

	/**
	 * Callers can test one setting with a mask; for example, getPresentFlags() & (1 << 3) is
	 * nonzero once setNotifServer has run.
	 */
	public final int getPresentFlags() {
		return presentFlags;
	}

	/**
	 * Marks bit 0, which has no JSON key in toJson or the string constructor.
	 */
	public final void setEndpoint(String value) {
		endpoint = value;
		presentFlags |= (1 << 0);
	}

	public final String getEndpoint() {
		return endpoint;
	}

	public final void setRegUrl(String value) {
		regUrl = value;
		presentFlags |= (1 << 1);
	}

	public final String getRegUrl() {
		return regUrl;
	}

	public final void setSubUrl(String value) {
		subUrl = value;
		presentFlags |= (1 << 2);
	}

	public final String getSubUrl() {
		return subUrl;
	}

	/**
	 * Address and port share bit 3, and toJson always writes both under it.
	 */
	public final void setNotifServer(String alink, int port) {
		notifSvrIp = alink;
		notifPort = port;
		presentFlags |= (1 << 3);
	}

	public final String getNotifSvrIp() {
		return notifSvrIp;
	}

	public final int getNotifPort() {
		return notifPort;
	}

	public final void setKeepAlive(long alive) {
		keepAlive = alive;
		presentFlags |= (1 << 4);
	}

	public final long getKeepAlive() {
		return keepAlive;
	}

	/**
	 * Delay and count share bit 5 and are written together.
	 */
	public final void setConRetry(long retry, int retryCount) {
		conRetry = retry;
		conRetryCount = retryCount;
		presentFlags |= (1 << 5);
	}

	public final long getConRetry() {
		return conRetry;
	}

	public final int getConRetryCount() {
		return conRetryCount;
	}

	public final void setServiceCheck(long check) {
		presentFlags |= (1 << 7);
		serviceCheck = check;
	}

	public final long getServiceCheck() {
		return serviceCheck;
	}

	public final void setServiceRetry(long retry) {
		presentFlags |= (1 << 8);
		serviceRetry = retry;
	}

	public final long getServiceRetry() {
		return serviceRetry;
	}

	/**
	 * Retry delay and count share bit 9.
	 */
	public final void setGetDevIdRetry(long retry, int retryCount) {
		presentFlags |= (1 << 9);
		getDevIdRetry = retry;
		getDevIdRetryCount = retryCount;
	}

	public final long getGetDevIdRetry() {
		return getDevIdRetry;
	}

	public final int getGetDevIdRetryCount() {
		return getDevIdRetryCount;
	}

	public final void setSecureFlag(boolean flag) {
		presentFlags |= (1 << 10);
		secureFlag = flag;
	}

	public final boolean isSecureFlag() {
		return secureFlag;
	}

	public final void setSaveLog(boolean flag) {
		presentFlags |= (1 << 11);
		saveLog = flag;
	}

	public final boolean isSaveLog() {
		return saveLog;
	}

	/**
	 * Bit 23 is the highest bit used; toJson writes it last, after the save-log flag at bit 11.
	 */
	public final void setLogLevel(int level) {
		presentFlags |= (1 << 23);
		logLevel = level;
	}

	public final int getLogLevel() {
		return logLevel;
	}

	public final void setHttpConTimeout(int timeout) {
		presentFlags |= (1 << 12);
		httpConTimeout = timeout;
	}

	public final int getHttpConTimeout() {
		return httpConTimeout;
	}

	public final void setHttpSoTimeout(int timeout) {
		presentFlags |= (1 << 13);
		httpSoTimeout = timeout;
	}

	public final int getHttpSoTimeout() {
		return httpSoTimeout;
	}

	public final boolean isAckEnabled() {
		return ackEnabled;
	}

	public final void setAckEnabled(boolean flag) {
		presentFlags |= (1 << 14);
		ackEnabled = flag;
	}

	public final boolean isNotifSvrIsSsl() {
		return notifSvrIsSsl;
	}

	public final void setNotifSvrIsSsl(boolean flag) {
		presentFlags |= (1 << 15);
		notifSvrIsSsl = flag;
	}

	public final void setCfgValidPeriod(int period) {
		presentFlags |= (1 << 18);
		cfgValidPeriod = period;
	}

	public final int getCfgValidPeriod() {
		return cfgValidPeriod;
	}

	/**
	 * Bit 17; the string constructor has no key for it and toJson writes none.
	 */
	public final void setCfgCheckTime(long check) {
		presentFlags |= (1 << 17);
		cfgCheckTime = check;
	}

	public final long getCfgCheckTime() {
		return cfgCheckTime;
	}

	public final void setCfgServer(String link) {
		presentFlags |= (1 << 19);
		cfgServer = link;
	}

	public final String getCfgServer() {
		return cfgServer;
	}

	/**
	 * Delay and count share bit 20 and map to getCfgRetry and getCfgRetryCount in JSON.
	 */
	public final void setGetCfgRetry(long retry, int retryCount) {
		presentFlags |= (1 << 20);
		getCfgRetry = retry;
		getCfgRetryCount = retryCount;
	}

	public final long getGetCfgRetry() {
		return getCfgRetry;
	}

	public final int getGetCfgRetryCount() {
		return getCfgRetryCount;
	}

	public final int getCfgTimeout() {
		return cfgTimeout;
	}

	/**
	 * Bit 21; no JSON key reads or writes it.
	 */
	public final void setCfgTimeout(int value) {
		presentFlags |= (1 << 21);
		cfgTimeout = value;
	}

	/**
	 * Bit 22, written to JSON as transactionTimeout.
	 */
	public final void setTransactionTimeout(int value) {
		presentFlags |= (1 << 22);
		transactionTimeout = value;
	}

	public final int getTransactionTimeout() {
		return transactionTimeout;
	}
}
