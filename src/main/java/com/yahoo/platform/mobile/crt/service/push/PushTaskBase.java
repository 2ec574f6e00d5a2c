/*
 * Registers and removes push subscriptions and device attributes with a remote query endpoint, for
 * a channel subclass that supplies the app token. Each operation builds a query string, wraps it
 * with buildPost as a form-encoded POST and sends it through sendHttpRequest, which makes up to
 * four attempts. The outcome becomes a PushResult, or an OperationResult for the check methods.
 * Subscriptions and attribute maps requested before a token exists are parked in maps; start
 * launches the token fetch, and onAppToken later replays the parked subscriptions, attribute maps
 * and exclusive requests. User subscriptions first fetch a crumb with the caller's cookie and send
 * that cookie on the main request too.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.Snoopy;
import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.NetworkHelper;
import com.yahoo.platform.mobile.push.socket.DefaultSnpSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set appToken and then call handleResult or onAppToken when the token request ends.
 * The request methods that use the app token return ERR_APP_TOKEN while it is null.
 */
abstract class PushTaskBase {
	/**
	 * Pauses between failed attempts in sendHttpRequest: 500 ms after the first failure, 800 after
	 * the second and 1000 after the third. Its length therefore sets the limit to length + 1
	 * attempts.
	 */
	private static final long[] RETRY_DELAYS_MS = { 500L, 800L, 1000L };
	/**
	 * Indexed by env - 1 in the constructor, so env must run from 1 to 7; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] ENDPOINT_URLS = {
		"https://onepush.query.yahoo.com/v1/public/yql?env=int", 
		"https://onepush.query.yahoo.com/v1/public/yql?env=stage", 
		"https://onepush.query.yahoo.com/v1/public/yql?env=prod",
		"https://onepush.query.yahoo.com/v1/public/yql?env=int", 
		"https://onepush.query.yahoo.com/v1/public/yql?env=stage", 
		"https://onepush.query.yahoo.com/v1/public/yql?env=prod", 
		"https://onepush.query.yahoo.com/v1/public/yql?env=prod" 
	};

	protected Context context;
	/**
	 * Null until the subclass obtains a token. It is sent as channel_id in the subscription and
	 * attribute queries and is broadcast by broadcastToken.
	 */
	protected String appToken;
	/**
	 * Set by start and cleared by onAppToken. While it is set and no token exists, subscribe
	 * starts no second fetch and setAttributes parks its map.
	 */
	private boolean appTokenPending;

	private final String endpoint;
	/**
	 * Sent as channel_type in the subscription and attribute queries and as an extra of the token
	 * broadcast.
	 */
	private final String channelType;
	/**
	 * Subscriptions waiting to be sent, each with the callback and looper for its result;
	 * doSubscriptions drains it. It is keyed by subscription, so queuing an equal subscription
	 * again replaces the earlier callback.
	 */
	private Map<PushSubscription, CallbackLooper> callbacksBySubscription;
	/**
	 * Attribute maps given to setAttributes while the token was pending. onAppToken replays and
	 * removes them, using only the callback of each entry.
	 */
	private Map<Map<String, String>, CallbackLooper> attributeCallbacks;
	protected PushPreferences preferences;
	private SubscriptionManager manager;
	/**
	 * Exclusive subscribe requests keyed by channel id, handed to the subscription manager when
	 * onAppToken runs.
	 */
	private Map<String, ExclusiveRequest> exclusiveRequests;

	/**
	 * Held by subscribe, so that queuing an entry, checking for a token and draining the queue
	 * happen as one step.
	 */
	private final Object lock = new Object();
	
	/**
	 * The two callback maps are ConcurrentHashMaps, whose iterators do not throw
	 * ConcurrentModificationException when entries are added during a drain. exclusiveRequests is
	 * a plain HashMap.
	 */
	PushTaskBase(Context context, int env, String channelType) {
		this.endpoint = ENDPOINT_URLS[env - 1];
		this.channelType = channelType;
		this.context = context;
		this.callbacksBySubscription = new ConcurrentHashMap<PushSubscription, CallbackLooper>();
		this.attributeCallbacks = new ConcurrentHashMap<Map<String,String>, CallbackLooper>();
		this.preferences = PushPreferences.getInstance(context);
		this.manager = new SubscriptionManager(this, channelType);
		this.exclusiveRequests = new HashMap<String, ExclusiveRequest>();
	}

	/**
	 * Query subscriptions are rejected before anything is stored. The subscription is queued under
	 * the lock; if the network is up but no app token exists yet, its fetch is started and
	 * processing waits for onAppToken, which drains the queue. With no network it is processed at once, and each request then
	 * reports ERR_NETWORK through its callback.
	 */
	public final void subscribe(PushSubscription subscription, ResultCallback callback, Looper looper) {
		if (subscription.getType() == SubscriptionType.QUERY) {
			throw new UnsupportedOperationException("Match query subscription not supported");
		}
		synchronized (lock) {
			// An equal subscription already queued has its callback replaced, and only the latest
			// caller is notified.
			this.callbacksBySubscription.put(subscription, new CallbackLooper(callback, looper));

			if (NetworkHelper.isNetworkAvailable(this.context, false)) {
				if (this.appToken == null){
					// The fetch of a token is started once (start marks it pending); the queued
					// entry stays until onAppToken runs.
					if(!appTokenPending) start();
					return;
				} 
			}

			doSubscriptions();
		}
	}

	/**
	 * Runs on the caller's thread and may block on the network. After syncing its record, a
	 * subscription the manager does not know of is reported ERR_OK with no request; otherwise the
	 * server delete decides the result. The manager is told afterwards, with a flag that says
	 * whether a request was sent.
	 */
	public final void unsubscribe(PushSubscription subscription, ResultCallback callback, Looper looper) {
		if (subscription.getType() == SubscriptionType.QUERY) {
			throw new UnsupportedOperationException("Match query subscription not supported");
		}

		this.manager.syncSubscriptions2(subscription);
		boolean noNeedToCallYQLUnsubscribe = !this.manager.isSubscriptionExisting2(subscription);

		if (noNeedToCallYQLUnsubscribe && Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "no need to call YQL to unsubscribe " + subscription);
		}

		PushResult result = noNeedToCallYQLUnsubscribe ? PushResult.ERR_OK : unsubscribeResult(subscription);
		notifyResult(callback, result, looper, this.context);
		this.manager.onUnsubscribeComplete2(subscription, result, !noNeedToCallYQLUnsubscribe);
	}

	/**
	 * Fills subs from the server's regInfos list for the event's producer and this install. The
	 * checks run in order: network, then token, then the crumb for user events. The first failure
	 * is returned before any list request is sent.
	 */
	final PushResult listSubscriptions(PushEvent event, List<PushSubscription> subs) {
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return PushResult.ERR_NETWORK;
		}

		if (this.appToken == null) {
			return PushResult.ERR_APP_TOKEN;
		}

		boolean user = (event.getType() == SubscriptionType.USER);
		String query;
		HttpPost request;
		
		if (user) {
			//crumb
			String crumb = getCrumb(event.getName(), event.getCookie());
			if(crumb == null) {
				return PushResult.ERR_SERVER_INTERNAL;
			}
			
			query = String.format("select * from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and " +
					"channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and crumb=\"%s\"", 
					event.getName(), this.context.getPackageName(), channelType, this.appToken, context.getPackageName(), "user", crumb);
		}
		else{
			query = String.format("select * from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and " +
					"channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\"", 
					event.getName(), this.context.getPackageName(), channelType, this.appToken, context.getPackageName(), "topic");
		}
			
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "list subscriptions YQL is " + query);
		}

		try {
			request = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendListSubscriptionsRequest(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return PushResult.ERR_HTTP;
		}
		
		// The cookie that obtained the crumb also authenticates the list request.
		if (user){
			setUserCookie(request, event.getCookie());
		} 

		HttpResult httpResult = sendHttpRequest(request, this.endpoint);
		if (httpResult.code != PushResult.ERR_OK) {
			return httpResult.code;
		}

		String response = httpResult.body;

		try {
			JSONObject jsonObject = new JSONObject(response);
			// Expected body shape is query.results.json.regInfos, an array of objects that each
			// have target_id. A missing level throws JSONException, which is reported as
			// ERR_SERVER_INTERNAL.
			JSONArray array = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("json").getJSONArray("regInfos");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String temp = object.getString("target_id");
				PushSubscription sub;
				if (event.getType() == SubscriptionType.TOPIC){
					sub = new TopicSubscription(event.getName(), temp);
				}
				else {
					// For user events, the topic is what follows the first slash of target_id. For
					// example, "u/news" gives topic "news"; a target_id with no slash gives a
					// subscription without a topic.
					int id = temp.indexOf("/");
					if(id == -1) sub = new UserSubscription(event.getName(), event.getCookie(), event.getYid());
					else sub = new UserSubscription(event.getName(), event.getCookie(), event.getYid(), temp.substring(id+1));
				}
				subs.add(sub);
			}

			return PushResult.ERR_OK;
		} catch (JSONException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendListSubscriptionsRequest(), JSONException " + e.getMessage());
			}

			// subs is emptied, including entries the caller put in it beforehand, so an error code
			// never comes with a partial list.
			subs.clear();
			return PushResult.ERR_SERVER_INTERNAL;
		}
	}

	/**
	 * Drains callbacksBySubscription one entry at a time. The manager is synced and asked whether
	 * the subscription is already active; if it is not, subscribeRequest sends it. Each callback
	 * is then posted, the entry removed and the manager told the outcome with the reply's token.
	 * Every entry is removed whatever its result, so failures are not retried here.
	 */
	private void doSubscriptions() {
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "start to doSubscription()");
		}
		
		Iterator<Map.Entry<PushSubscription, CallbackLooper>> it = this.callbacksBySubscription.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<PushSubscription, CallbackLooper> entry = it.next();
			PushSubscription subscription = entry.getKey();

			this.manager.checkChannelIdChange2();
			this.manager.syncSubscriptions2(subscription);
			boolean noNeedToCallYQLSubscribe = this.manager.isSubscriptionActive2(subscription);
			PushResult result = null;
			String android_id = null;
			
			if (noNeedToCallYQLSubscribe) {
				result = PushResult.ERR_OK;
				
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("RTSubImpl", "subcription " + subscription + " is already active, no need to call YQL");
				}
			} else {
				SubscribeResult subResult = subscribeRequest(subscription);
				result = subResult.code;
				// Null unless the insert succeeded and its reply carried a token.
				android_id = subResult.token;
			}

			CallbackLooper callbackLooper = entry.getValue();
			notifyResult(callbackLooper.owner, result, callbackLooper.looper, this.context);
			it.remove();
			this.manager.onSubscribeComplete2(subscription, result, android_id, noNeedToCallYQLSubscribe);
		}
	}

	/**
	 * Reads query.results.json.token. A null or unparsable body, or one without that path, gives
	 * null.
	 */
	private static final String getTokenFromResponse(String response) {
		if(response == null) return null;

		try {
			JSONObject jsonObject = new JSONObject(response);
			return jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("json").getString("token");
		}
		catch (JSONException e) {
			if(Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "getTokenFromOnePushResponse(), JSONException " + e.getMessage());
			}

			return null;
		}
	}

	/**
	 * Posts the callback to the given looper, or to the main looper when none is given, so it runs
	 * on that looper's thread and not inside the network call. A null callback is skipped; the
	 * subscription that onAppToken queues relies on that.
	 */
	private static void notifyResult(ResultCallback callback, PushResult result, Looper looper, Context context) {
		if (callback != null) {
			if (looper == null) {
				looper = context.getMainLooper();
			}

			Handler handler = new Handler(looper);
			handler.post(new ExecuteRunnable(callback, result));
		}
	}

	/**
	 * Inserts one subscription row. User rows need a crumb, carry the hashed device id, and
	 * include a topic column only when the topic is non-empty. Topic rows send their topic as
	 * target_id. The result is ERR_OK with the reply's token only when the final attempt got HTTP
	 * 200.
	 */
	final SubscribeResult subscribeRequest(PushSubscription subscription){
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return new SubscribeResult(PushResult.ERR_NETWORK);
		}

		if (this.appToken == null) {
			return new SubscribeResult(PushResult.ERR_APP_TOKEN);
		}

		boolean user = (subscription.getType() == SubscriptionType.USER);
		String query;
		HttpPost request;
		
		if (user) {
			//crumb
			String crumb = getCrumb(subscription.getName(), subscription.getCookie());
			if(crumb == null) {
				return new SubscribeResult(PushResult.ERR_SERVER_INTERNAL);
			}

			// The same SHA-1 hex id that topic subscriptions send below.
			String androidId = getDeviceId(this.context);
			if(TextUtils.isEmpty(subscription.getTopic())){
				
				query = String.format("insert into onepush.subscriptions(producer_id, producer_key, channel_type, channel_id, " +
						"app_id, target_type, device_id, crumb)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")", 
						subscription.getName(), this.context.getPackageName(), channelType, this.appToken, this.context.getPackageName(), 
						"user", androidId, crumb);
			
			} else {
				query = String.format("insert into onepush.subscriptions(producer_id, producer_key, channel_type, channel_id, " +
						"app_id, target_type, topic, device_id, crumb)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")", 
						subscription.getName(), this.context.getPackageName(), channelType, this.appToken, this.context.getPackageName(), 
						"user", subscription.getTopic(), androidId, crumb);
			}
		} else {
			query = String.format("insert into onepush.subscriptions(producer_id, producer_key, channel_type, channel_id, " +
					"app_id, target_type, target_id, device_id)values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",\"%s\")", 
					subscription.getName(), this.context.getPackageName(), channelType, this.appToken, this.context.getPackageName(), 
					"topic", subscription.getTopic(), getDeviceId(context));
		}

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "subscribe YQL is " + query);
		}

		try {
			request = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendSubscriptionRequest(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return new SubscribeResult(PushResult.ERR_HTTP);
		}
		
		if (user){
			setUserCookie(request, subscription.getCookie());
		} 
		
		HttpResult httpResult = sendHttpRequest(request, this.endpoint);
		
		if (httpResult.code == PushResult.ERR_OK) {
			return new SubscribeResult(PushResult.ERR_OK, getTokenFromResponse(httpResult.body));
		} else return new SubscribeResult(httpResult.code);
	}

	/**
	 * setHeader replaces any Cookie header already on the request instead of adding a second one.
	 */
	private static void setUserCookie(HttpPost request, String cookie){
		if (Logger.logLevel <= Log.DEBUG) {			
			Logger.logDebug("RTSubImpl", "user based request");
		}
		
		request.setHeader("Cookie", cookie);
	}

	final PushResult unsubscribeResult(PushSubscription subscription) {
		HttpResult httpResult = sendUnsubscribe(subscription);
		return httpResult.code;
	}

	/**
	 * Builds the delete that matches an insert from subscribeRequest: user rows by crumb and
	 * optional topic, topic rows by target_id. The device id is not part of the match.
	 * unsubscribeResult and checkUnsubscribe share it and differ only in how they read the
	 * HttpResult.
	 */
	private HttpResult sendUnsubscribe(PushSubscription subscription) {
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return new HttpResult(PushResult.ERR_NETWORK);
		}

		if (this.appToken == null) {
			return new HttpResult(PushResult.ERR_APP_TOKEN);
		}

		boolean user = (subscription.getType() == SubscriptionType.USER);
		String query;
		HttpPost request;
		
		if (user) {
			//crumb
			String crumb = getCrumb(subscription.getName(), subscription.getCookie());

			if(crumb == null) {
				return new HttpResult(PushResult.ERR_SERVER_INTERNAL);
			}

			if(TextUtils.isEmpty(subscription.getTopic())){
				
				query = String.format("delete from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and " +
						"channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and crumb=\"%s\"", 
						subscription.getName(), this.context.getPackageName(), channelType, this.appToken, this.context.getPackageName(), 
						"user", crumb);
			
			} else {
				
				query = String.format("delete from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and " +
						"channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and topic=\"%s\" and crumb=\"%s\"", 
						subscription.getName(), this.context.getPackageName(), channelType, this.appToken, this.context.getPackageName(),
						"user", subscription.getTopic(), crumb);
			}
		} else {
		
			query = String.format("delete from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and " +
					"channel_type=\"%s\" and channel_id=\"%s\" and app_id=\"%s\" and target_type=\"%s\" and target_id=\"%s\"", 
					subscription.getName(), this.context.getPackageName(), channelType, this.appToken, this.context.getPackageName(), 
					"topic", subscription.getTopic());
		}

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "unsubscribe YQL is " + query);
		}

		try {
			request = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendUnsubscriptionRequest(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return new HttpResult(PushResult.ERR_HTTP);
		}

		if (user) {
			setUserCookie(request, subscription.getCookie());
		} 
							
		return sendHttpRequest(request, endpoint);
	}

	/**
	 * Deletes by a subscription token alone, with the device's B cookie used both to fetch the
	 * crumb and on the delete itself. Unlike the other deletes, it does not need the app token.
	 */
	private HttpResult sendUnsubscribeByToken(String userName, String token) {
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return new HttpResult(PushResult.ERR_NETWORK);
		}

		HttpPost post;
		String bCookie = "B=" + Snoopy.getBcookieValue();

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "sendUnsubscriptionRequestByToken(), B cookie is obtained");
		}

		String crumb = getCrumb(userName, bCookie);

		if(crumb == null) {
			return new HttpResult(PushResult.ERR_SERVER_INTERNAL);
		}

		String query = String.format("delete from onepush.subscriptions where token=\"%s\" and crumb=\"%s\"", token, crumb);

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "unsubscribe by token YQL is " + query);
		}

		try {
			post = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendUnsubscriptionRequestByToken(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return new HttpResult(PushResult.ERR_HTTP);
		}

		post.setHeader("Cookie", bCookie);
		return sendHttpRequest(post, endpoint);
	}

	/**
	 * Appends format=json to the endpoint and form-encodes the whole query as the single field q.
	 */
	private static HttpPost buildPost(String endpoint, String query) throws UnsupportedEncodingException {
		HttpPost post = new HttpPost(endpoint + "&format=json");
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("q", query));
		post.setEntity(new UrlEncodedFormEntity(params));
		return post;
	}

	/**
	 * Builds a new client for each request, with 30-second connect and read timeouts. If creating
	 * it fails in any way, the result is null, and sendHttpRequest then reports ERR_HTTP without
	 * any attempt.
	 */
	private static HttpClient getHttpClient(String endpoint) {
		try {
			HttpClient httpClient = DefaultSnpSocket.createHttpClient(endpoint);
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

			return httpClient;
		} catch (Exception e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "getHttpClientForUNP(), Expcetion " + e.getMessage());
			}

			return null;
		}
	}

	/**
	 * Reads the whole body in 512-byte chunks and decodes each chunk as UTF-8. A null entity gives
	 * an empty string. The stream is closed even when a read throws.
	 */
	private static String readEntity(HttpEntity entity) throws IOException {
		StringBuilder sb = new StringBuilder(512);
		InputStream is = null;

		try {
			if (entity != null) {
				is = entity.getContent();
				byte[] buffer = new byte[512];
				int count;
				while ((count = is.read(buffer)) > 0) {
					sb.append(new String(buffer, 0, count, "UTF-8"));
				}
			}

			return sb.toString();
		} finally {
			closeStream(is);
		}
	}
	
	/**
	 * A failing close is only logged, so cleanup never replaces the caller's result or exception.
	 */
	private static void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("RTSubImpl", "closeInputStream(), IOException " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Starts getting the app token: marks it pending, then runs execute() on a worker thread, since
	 * a channel may fetch its token with a blocking call.
	 */
	protected void start() {
		markAppTokenPending();
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}, "PushTaskBase").start();
	}

	/**
	 * Fetches the app token on the worker thread. Channels whose token arrives later, through
	 * handleResult, leave this empty.
	 */
	protected void execute() {
	}

	/**
	 * Takes the outcome of a token request. The channel has set appToken from it before calling
	 * this.
	 */
	protected void handleResult(Bundle result) {
		onAppToken(result);
	}

	protected void markAppTokenPending(){
		this.appTokenPending = true;
	}

	/**
	 * Runs when the token request ends, whether or not a token came back. It clears the pending
	 * flag and broadcasts the token, which may be null. When a token exists, it queues a topic
	 * subscription for this package with no callback. It then drains the queued subscriptions,
	 * replays the parked attribute maps and passes the parked exclusive requests to the manager.
	 */
	protected void onAppToken(Bundle response) {
		// Cleared first, so the setAttributes calls below take the normal path instead of parking
		// their maps again.
		this.appTokenPending = false;
		broadcastToken();

		if (this.appToken != null){
			PushSubscription sub = new TopicSubscription("onepush", this.context.getPackageName());
			this.callbacksBySubscription.put(sub, new CallbackLooper(null, null));
		}
			
		// Without a token, each queued entry fails with ERR_NETWORK or ERR_APP_TOKEN and is
		// removed, so every caller still hears back.
		doSubscriptions();

		//attributes
		Iterator<Map.Entry<Map<String, String>, CallbackLooper>> itr = this.attributeCallbacks.entrySet().iterator();
		while (itr.hasNext()){
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug("RTSubImpl", "restart the set attribute request after get app token");
			Map.Entry<Map<String, String>, CallbackLooper> entry = itr.next();
			// With the pending flag now false, setAttributes validates and sends the map instead
			// of re-parking it.
			setAttributes(entry.getKey(), entry.getValue().owner);
			itr.remove();
		}

		Iterator<Map.Entry<String, ExclusiveRequest>> iter = this.exclusiveRequests.entrySet().iterator();
		while (iter.hasNext()){
			if (Logger.logLevel <= Log.DEBUG)
				Logger.logDebug("RTSubImpl", "restart the exclusive request after get app token");
			Map.Entry<String, ExclusiveRequest> entry = iter.next();
			Set<PushSubscription> subs = entry.getValue().subscriptions;
			String channelId = entry.getKey();
			ResultCallback callback = entry.getValue().callback.owner;
			PushResult result;
			if (this.appToken == null && this.appTokenPending){
				this.exclusiveRequests.put(channelId, new ExclusiveRequest(subs, new CallbackLooper(callback, null)));
			} else {
				result = this.manager.handleExclusiveSubscribe2(subs, channelId);
				
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("RTSubImpl", "exlusive subscribe result is " + result);
				}
				
				notifyResult(callback, result, null, this.context);
			}
			iter.remove();
		}
	}

	/**
	 * Local broadcast, so only receivers in this process get the channel type and token; the token
	 * is null after a failed fetch.
	 */
	protected final void broadcastToken() {
		Intent intent = new Intent("com.yahoo.platform.mobile.messaging.NEW_TOKEN");
		intent.putExtra("channelType", channelType);
		intent.putExtra("token", appToken);
		LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
	}

	/**
	 * Concatenates the hardware serial with the secure ANDROID_ID and hashes the result, so the
	 * raw identifiers do not go into queries. The serial is used on API 9 and up when it is
	 * neither empty nor UNKNOWN. Without it, the hash is of ANDROID_ID alone.
	 */
	static String getDeviceId(Context context) {
		String serial = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !TextUtils.isEmpty(Build.SERIAL) && !Build.SERIAL.equals(Build.UNKNOWN)) {
			serial = Build.SERIAL;
		}

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "Serial is " + serial);
		}

		StringBuilder sb = new StringBuilder();
		if (serial != null) {
			sb.append(serial);
		}
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "Android id is " + android_id);
		}

		sb.append(android_id);
		return sha1Hex(sb.toString());
	}

	/**
	 * Returns the SHA-1 digest as lowercase hex: its 20 bytes become 40 characters, two digits per
	 * byte, and a byte of -1 is written as "ff". If the digest or the UTF-8 encoding is
	 * unavailable, the input comes back unhashed.
	 */
	private static String sha1Hex(String data) {
		MessageDigest messageDigest;

		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(data.getBytes("UTF-8"));
		} catch (Exception e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", e.getMessage());
			}

			return data;
		}

		byte[] bytes = messageDigest.digest();
		Formatter formatter = new Formatter();

		for (byte b : bytes) {
			formatter.format("%02x", b);
		}

		String sha1 = formatter.toString();
		formatter.close();
		return sha1;
	}

	/**
	 * Parks the map while the token is being fetched, for onAppToken to replay; an equal map
	 * parked again replaces the earlier callback. An invalid map is answered with
	 * ERR_SERVER_INTERNAL and nothing is sent. Otherwise the manager is synced, and the server is
	 * called only when the manager has no record of these attributes being set. The manager then
	 * gets the result and a flag saying whether a call was made.
	 */
	public final void setAttributes(Map<String, String> attributesMap, ResultCallback callback) {
		if (this.appToken == null && this.appTokenPending) {
			this.attributeCallbacks.put(attributesMap, new CallbackLooper(callback, null));
			return;
		}

		if(!AttributeUtil.isValidAttributes(attributesMap)) {
			if(Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("RTSubImpl", "attributes " + attributesMap + " contains illegal argument, " +
								"invoke callback and returns directly");
			}

			notifyResult(callback, PushResult.ERR_SERVER_INTERNAL, null, this.context);
			return;
		}

		this.manager.syncAttributes2();
		PushResult result = null;

		if(Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "check if attributesMap " + attributesMap + " are already set");
		}

		boolean noNeedToCallYQLSetAttributes = this.manager.areAttributesSetSuccess2(attributesMap);
		if(noNeedToCallYQLSetAttributes) {
			if(Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("RTSubImpl", "attributesMap are already set, no need to call YQL");
			}
		} else {
			if(Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("RTSubImpl", "attributes " + attributesMap + " are not set, should call YQL");
			}
		}

		result = noNeedToCallYQLSetAttributes ? PushResult.ERR_OK : setAttributesRequest(attributesMap);
		notifyResult(callback, PushResult.ERR_OK, null, this.context);
		this.manager.onSetAttributesComplete2(attributesMap, result, noNeedToCallYQLSetAttributes);
	}

	final PushResult setAttributesRequest(Map<String, String> attributesMap) {
		HttpResult httpResult = sendSetAttributes(attributesMap);
		return httpResult.code;
	}

	final PushResult unsetAttributes(Set<String> keys) {
		HttpResult httpResult = sendUnsetAttributes(this.appToken, keys);
		return httpResult.code;
	}

	/**
	 * The attributes travel as a JSON object string inside single quotes, so {"lang":"en"} is sent
	 * as '{"lang":"en"}'. The package name fills both producer_key and app_id.
	 */
	private HttpResult sendSetAttributes(Map<String, String> attributesMap) {
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return new HttpResult(PushResult.ERR_NETWORK);
		}

		if (this.appToken == null) {
			return new HttpResult(PushResult.ERR_APP_TOKEN);
		}

		String query = String.format("insert into onepush.attributes(producer_id, producer_key, app_id, channel_type, channel_id, attributes)" +
				"values(\"%s\",\"%s\",\"%s\",\"%s\",\"%s\",'%s')",
				"onepush", context.getPackageName(), context.getPackageName(), channelType, this.appToken, 
				new JSONObject(attributesMap).toString());

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "set attributes YQL is " + query);
		}

		HttpPost request;
		try {
			request = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendSettingAttributesRequest(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return new HttpResult(PushResult.ERR_HTTP);
		}
		
		return sendHttpRequest(request, endpoint);
	}
	
	/**
	 * The token is a parameter, so checkUnsetAttributesByToken can remove attributes under a token
	 * other than the current one. The keys go as a JSON array, for example ["lang","tz"].
	 */
	private HttpResult sendUnsetAttributes(String token, Set<String> keys){
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return new HttpResult(PushResult.ERR_NETWORK);
		}
		
		if (token == null) {
			return new HttpResult(PushResult.ERR_APP_TOKEN);
		}
		
		String query = String.format("delete from onepush.attributes where producer_id=\"%s\" and producer_key=\"%s\" and app_id=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\" and attributes='%s'",
				"onepush", context.getPackageName(), context.getPackageName(), channelType, token, new JSONArray(keys).toString());
		
		
		if (Logger.logLevel <= Log.DEBUG){
			Logger.logDebug("RTSubImpl", "unset attributes YQL is " + query);
		}
		
		HttpPost request;
		try{
			request = buildPost(endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendSettingAttributesRequest(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return new HttpResult(PushResult.ERR_HTTP);
		}
		
		return sendHttpRequest(request, endpoint);
	}

	/**
	 * Copies every key of query.results.json into attributesMap as a string. A failure before
	 * parsing returns its code and leaves the map untouched. A body that does not parse empties
	 * the map and still returns ERR_OK.
	 */
	final PushResult listAttributes(Map<String, String> attributesMap) {
		if (!NetworkHelper.isNetworkAvailable(this.context, false)) {
			return PushResult.ERR_NETWORK;
		}

		if (this.appToken == null) {
			return PushResult.ERR_APP_TOKEN;
		}

		String query = String.format("select * from onepush.attributes where producer_id=\"%s\" and producer_key=\"%s\" and " +
				"app_id=\"%s\" and channel_type=\"%s\" and channel_id=\"%s\"", 
				"onepush", context.getPackageName(), context.getPackageName(), channelType, this.appToken);
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "list attributes YQL is " + query);
		}

		HttpPost post;
		try{
			post = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendListAttributesRequest(), UnsupportedEncodingException " 
			                   + e.getMessage());
			}

			return PushResult.ERR_HTTP;
		}

		HttpResult httpResult = sendHttpRequest(post, this.endpoint);
		if (httpResult.code != PushResult.ERR_OK) {
			return httpResult.code;
		}

		try {
			JSONObject jsonObject = new JSONObject(httpResult.body);
			JSONObject object = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("json");
			Iterator<String> itr = object.keys();
			while (itr.hasNext()){
				String key = itr.next();
				attributesMap.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			if (Logger.logLevel <= Log.INFO) {
				Logger.logInfo("RTSubImpl", "sendListAttributesRequest(), JSONException " + e.getMessage());
			}

			attributesMap.clear();
		}
		
		return PushResult.ERR_OK;
	}

	/**
	 * Sends the same request until it gets HTTP 200 or has made RETRY_DELAYS_MS.length + 1
	 * attempts, sleeping between attempts. A non-200 reply gives ERR_SERVER_INTERNAL and an I/O
	 * error gives ERR_HTTP. The returned code is from the final attempt, and the body is the last
	 * one read, so a server's error body reaches toOperationResult.
	 */
	private static HttpResult sendHttpRequest(HttpPost request, String endpoint) {
		String result = null;

		HttpClient httpClient = getHttpClient(endpoint);
		if (httpClient != null) {
			int statusCode;

			int curCount = 0;
			int maxCount = RETRY_DELAYS_MS.length;
			
			PushResult code = null;

			while (true) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("RTSubImpl", "try sending http request " + (curCount + 1) + " time(s)");
				}
				
				code = PushResult.ERR_HTTP;

				InputStream is = null;
				try {
					HttpResponse response = httpClient.execute(request);

					StatusLine status = response.getStatusLine();
					statusCode = status == null ? 0 : status.getStatusCode();

					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug("RTSubImpl", "status code is " + statusCode);
					}

					result = readEntity(response.getEntity());

					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug("RTSubImpl", "http response is " + result);
					}

					if (statusCode == 200) {
						code = PushResult.ERR_OK;
					} else code = PushResult.ERR_SERVER_INTERNAL;
				} catch (IOException e) {
					if (Logger.logLevel <= Log.WARN) {
						Logger.logWarn("RTSubImpl", "sendHttpRequest(), IOException " + e.getMessage());
					}
					
					code = PushResult.ERR_HTTP;
				} finally {
					closeStream(is);
				}

				if(code == PushResult.ERR_OK) break;
				
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("RTSubImpl", "http request failure at " + (curCount + 1) + " time(s) try with error code " + code.name());
				}

				// curCount is the number of earlier failures. With three delays, the fourth
				// failure sees curCount 3 and stops, so there are at most four attempts and three
				// pauses, 2300 ms in all.
				if (curCount == maxCount) {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug("RTSubImpl", "will NOT retry anymore");
					}

					break;
				} else {
					if (Logger.logLevel <= Log.DEBUG) {
						Logger.logDebug("RTSubImpl", "will retry after " + RETRY_DELAYS_MS[curCount] + " ms");
					}

					try {
						Thread.sleep(RETRY_DELAYS_MS[curCount]);
					} catch (InterruptedException e) {
						if (Logger.logLevel <= Log.DEBUG) {
							Logger.logDebug("RTSubImpl", "sendHttpPostRequest(), InterruptedException " 
						                    + e.getMessage());
						}
					}
				}

				++curCount;
			}

			if(code == PushResult.ERR_OK) {
				if (Logger.logLevel <= Log.DEBUG) {
					Logger.logDebug("RTSubImpl", "http request success at " + (curCount + 1) + " time(s) try");
				}

				return new HttpResult(PushResult.ERR_OK,result);
			}
			else return new HttpResult(code, result);
		} else {
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug("RTSubImpl", "sendHttpRequest(), get httpclient failure");
			}

			return new HttpResult(PushResult.ERR_HTTP);
		}
	}

	/**
	 * Asks the server for a crumb for the producer, sending the given cookie. Any failure returns
	 * null: encoding, HTTP, an unparsable body or a null crumb. Every caller turns null into
	 * ERR_SERVER_INTERNAL without sending its main request.
	 */
	private String getCrumb(String appId, String cookie){
		String query = String.format("select * from onepush.subscriptions where producer_id=\"%s\" and producer_key=\"%s\" and issue_crumb=\"true\"", 
				appId, this.context.getPackageName());

		if (Logger.logLevel <= Log.DEBUG) {
			Logger.logDebug("RTSubImpl", "Get crumb YQL is " + query);
		}

		HttpPost request;
		try {
			request = buildPost(this.endpoint, query);
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "getCrumb(), UnsupportedEncodingException " + e.getMessage());
			}

			return null;
		}

		setUserCookie(request, cookie);
		HttpResult httpResult = sendHttpRequest(request, endpoint);
		if (httpResult.code != PushResult.ERR_OK) {
			return null;
		}

		String response = httpResult.body;

		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject temp = jsonObject.getJSONObject("query").getJSONObject("results").getJSONObject("json");
			if(temp.isNull("crumb")) {
				return null;
			}
			else return temp.getString("crumb");
		} catch (JSONException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "getCrumb(), JSONException " + e.getMessage());
			}

			return null;
		}
	}
	
	/**
	 * Sends the same request as unsubscribeResult, but the outcome goes through toOperationResult
	 * and comes back as SUCCESS, HARD_FAILURE or SOFT_FAILURE.
	 */
	final OperationResult checkUnsubscribe(PushSubscription subscription){
		HttpResult httpResult = sendUnsubscribe(subscription);
		return toOperationResult(httpResult);
	}
	
	/**
	 * Deletes by token with the B cookie, and classifies the outcome as the other check methods
	 * do.
	 */
	final OperationResult checkByToken(String userName, String token){
		HttpResult httpResult = sendUnsubscribeByToken(userName, token);
		return toOperationResult(httpResult);
	}
	
	final OperationResult checkSetAttributes(Map<String, String> attributesMap){
		HttpResult httpResult = sendSetAttributes(attributesMap);
		return toOperationResult(httpResult);
	}
	
	final OperationResult checkUnsetAttributes(Set<String> keys){
		HttpResult httpResult = sendUnsetAttributes(this.appToken, keys);
		return toOperationResult(httpResult);
	}
	
	/**
	 * Same as checkUnsetAttributes, but under the given token instead of appToken.
	 */
	final OperationResult checkUnsetAttributesByToken(String token, Set<String> keys){
		HttpResult httpResult = sendUnsetAttributes(token, keys);
		return toOperationResult(httpResult);
	}
	
	/**
	 * HTTP 200 is SUCCESS unless query.results is null, which is HARD_FAILURE. A server error is
	 * HARD_FAILURE when error.status is 400 and the description holds ret_code -2, -3, -5 or -6,
	 * or when it is 401 with ret_code -1 or an invalid-token message. Everything else is
	 * SOFT_FAILURE, including network and token errors, a null body and unparsable JSON. For
	 * example, status 400 with ret_code -4 gives SOFT_FAILURE.
	 */
	private static OperationResult toOperationResult(HttpResult httpResult){
		final String[] ENTITY_EXISTING_ERRORS = {"\"ret_code\":-2", "\"ret_code\":-3", "\"ret_code\":-5", "\"ret_code\":-6"};
		final String[] UNAUTHORIZED_ERRORS = {"\"ret_code\":-1","Unauthorized: invalid token"};
		
		String response = httpResult.body;
		
		try{
			if (httpResult.code == PushResult.ERR_OK){
				if(new JSONObject(response).getJSONObject("query").isNull("results")) return OperationResult.HARD_FAILURE;
				return OperationResult.SUCCESS;
			}
			else if(httpResult.code == PushResult.ERR_SERVER_INTERNAL){
				if(response != null){
					JSONObject errObject = new JSONObject(response).getJSONObject("error");
					String description = errObject.getString("description");
					
					if(errObject.getString("status").equals("400")){
						// The bounds 4 here and 2 below are the lengths of the two arrays above.
						for(int i = 0; i < 4; i++){
							if(description.contains(ENTITY_EXISTING_ERRORS[i])) return OperationResult.HARD_FAILURE;
						}
					}
					
					if(errObject.getString("status").equals("401")){
						for(int j = 0; j < 2; j++){
							if(description.contains(UNAUTHORIZED_ERRORS[j])) return OperationResult.HARD_FAILURE;
						}
					}
				}
			}
		}catch (JSONException e) {
			if (Logger.logLevel <= Log.WARN) {
				Logger.logWarn("RTSubImpl", "sendUnsubscriptionRetry(), JSONException " + e.getMessage());
			}
		}

		return OperationResult.SOFT_FAILURE;
	}
}
