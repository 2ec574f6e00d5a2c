/*
 * Coordinates consent work through a single manager holding the application context. It answers
 * trap queries from cached values or starts background consent checks, saves server results into
 * PrivacyStorage, starts consent record refreshes and notifies registered flushers when the record
 * changes. Background tasks call back into requestConsentJson and buildUrl, then into the save
 * methods through result handlers. Per-user values are keyed by the user's token or "device".
 */
package com.talmetec.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyManagerImpl implements TrackerListener {
    final Context appContext;

    /**
     * Maps each flusher to a weak reference to the Handler whose thread should run its flush;
     * registering the same flusher again replaces its handler.
     */
    private Map<EventFlusher, WeakReference<Handler>> listeners;

    private static PrivacyManagerImpl instance;

    private PrivacyManagerImpl(Context context) {
        this.appContext = context.getApplicationContext();
        this.listeners = new HashMap<>();
    }

    private static synchronized PrivacyManagerImpl getOrCreate(@NonNull Context context) {
        if (instance == null) {
            instance = new PrivacyManagerImpl(context);
        }
        return instance;
    }

    @Override
    public final void onEventWithCallback(@Nullable PrivacyUser user,
                                          @Nullable Map<String, String> event,
                                          @NonNull ResultCallback callback) {

        String guc = PrivacyStorage.getGucCookie(appContext, user);
        long recheck = PrivacyStorage.getGucRecheckTimestamp(appContext, user);
        long now = System.currentTimeMillis();
        // A stored GUC whose recheck time is still ahead means no check is needed, so the callback
        // gets null at once on the calling thread; otherwise the result arrives later from a pool
        // thread.
        if (!TextUtils.isEmpty(guc) && recheck > now) {
            callback.onResult((Uri) null);
        } else {
            PrivacyTracker.newEvent().withGuid(PrivacyStorage.getUserKey(user))
                    .send(appContext, PrivacyTracker.fetchTrap);
            ConsentCheckResultHandler result =
                    new ConsentCheckResultHandler(this, user, callback);
            // The event map is passed on as request parameters, and the common parameters are
            // added into it.
            PrivacyThreadPool.execute(
                    new FetchConsentCheckTask(this, user, event, result)
            );
        }
    }

    public final boolean isGdpr() {
        return PrivacyStorage.isGdprJurisdiction(appContext);
    }

    @Override
    public final void onEvent(@Nullable PrivacyUser user,
                              @NonNull Map<String, String> event) {
        String guc = event.get("guc");
        String recheckTime = event.get("recheckTime");

        // Both guc and recheckTime must be present; recheckTime is in seconds and must parse as a
        // long, or parseLong throws.
        if (!TextUtils.isEmpty(guc) && !TextUtils.isEmpty(recheckTime)) {

            PrivacyStorage.setGucCookie(appContext, user, guc);

            long minSize = Long.parseLong(recheckTime) * 1000;

            long timestamp = System.currentTimeMillis();

            // Example: recheckTime 500 gives 500000 ms, which is earlier than now, so now is
            // stored and the GUC is due for recheck at once; later values are still capped by
            // storage at ten days ahead.
            PrivacyStorage.setGucRecheckTimestamp(appContext, user, minSize < timestamp ?
                    timestamp : minSize);

            PrivacyTracker.newEvent().withGuid(PrivacyStorage.getUserKey(user))
                    .withGucCookie(event.get("guc")).send(appContext, PrivacyTracker.dismissTrapSaveGuc);
        }

        Context context = appContext;

        // Setting the current user clears the in-memory consent cache, so the record fetch and
        // later reads use this user's keys.
        PrivacyStorage.setCurrentUser(appContext, user);

        PrivacyThreadPool.execute(new FetchConsentRecordTask(this, user));

        // A cached trap is reported as missing, expired (recheck time at or before now) or
        // present; only a present one leaves uri set.
        String uriStr = PrivacyStorage.getTrapUri(appContext, user);

        Uri uri = null;

        if (TextUtils.isEmpty(uriStr)) {
            PrivacyTracker.newEvent().send(appContext, PrivacyTracker.cachedTrapNotExists);
        } else {
            long recheckTimestamp = PrivacyStorage.getTrapUriRecheckTimestamp(appContext, user);

            if (recheckTimestamp <= System.currentTimeMillis()) {
                PrivacyTracker.newEvent().send(appContext, PrivacyTracker.cachedTrapExpired);
            } else {
                uri = Uri.parse(uriStr);

                PrivacyTracker.newEvent().withTrapUri(uri)
                        .send(appContext, PrivacyTracker.cachedTrapExists);
            }
        }

        // A present trap is then removed from storage, so it is reported only once; with a null
        // uri clearTrapUri does nothing.
        PrivacyStorage.clearTrapUri(context, uri);
    }

    @NonNull
    public final Map<String, String> getConsentRecord() {
        Map<String, String> record = PrivacyStorage.getConsentRecord(appContext);
        // Never returns null: a missing or expired record becomes an empty map, with the outcome
        // tracked under the current user.
        if (record == null || record.isEmpty()) {
            PrivacyTracker.newEvent().withGuid(PrivacyStorage.getCurrentUser(appContext))
                    .send(appContext, PrivacyTracker.cachedConsentRecordNotExists);
            return Collections.emptyMap();
        } else {
            PrivacyTracker.newEvent().withGuid(PrivacyStorage.getCurrentUser(appContext))
                    .send(appContext, PrivacyTracker.cachedConsentRecordExists);
            return record;
        }
    }

    public final void registerListener(EventFlusher listener, WeakReference<Handler> looper) {
        listeners.put(listener, looper);
    }

    final void notifyListeners() {
        // Flushers whose handler is still alive get their flush posted to that handler's thread.
        // Those with no handler, or one already collected, are flushed directly on the calling
        // thread, which is a pool thread when FetchConsentRecordTask calls this.
        for (Map.Entry<EventFlusher, WeakReference<Handler>> entry : listeners.entrySet()) {
            if (entry.getValue() != null && entry.getValue().get() != null) {
                entry.getValue().get().post(new NotifyListenersTask(this, entry));
            } else {
                entry.getKey().flush();
            }
        }
    }

    @VisibleForTesting
    final void saveTrapResult(PrivacyUser user,
                              RequestConfig responseObj) {

        // String.valueOf stores "null" for a missing uri; the trap's recheck time is its link
        // expiry in milliseconds.
        PrivacyStorage.setTrapUri(appContext, user,
                String.valueOf(responseObj.uri));
        PrivacyStorage.setTrapUriRecheckTimestamp(appContext, user,
                responseObj.maxSize);
    }

    @VisibleForTesting
    final void saveGucResult(PrivacyUser user,
                             RequestConfig responseObj) {

        PrivacyStorage.setGucCookie(appContext, user, responseObj.name);
        // minSize is the GUC recheck time in milliseconds, capped by storage at ten days ahead.
        PrivacyStorage.setGucRecheckTimestamp(appContext, user, responseObj.minSize);
    }

    // resumable marks a response carrying isGDPRJurisdiction, allowCellular one carrying a jurisdiction
    @VisibleForTesting
    final void saveConsentResult(PrivacyUser user,
                                 RequestConfig responseObj) {

        // isGDPRJurisdiction takes precedence. The jurisdiction label is used only when that key
        // was absent, and it is matched case-insensitively. With neither key present nothing is
        // stored.
        if (responseObj.resumable) {
            PrivacyStorage.setGdprJurisdiction(appContext, user, responseObj.persistent);
            return;
        }

        if (responseObj.allowCellular) {

            PrivacyStorage.setGdprJurisdiction(appContext, user,
                    responseObj.label.equalsIgnoreCase("gdpr_jurisdiction"));
        }
    }

    @VisibleForTesting
    final JSONObject requestConsentJson(@NonNull String endpoint,
                                        @Nullable PrivacyUser user,
                                        @Nullable Map<String, String> params)
            throws NetworkException, IOException, JSONException {

        Map<String, String> ids = new HashMap<>();

        // Provider parameters are added after the ad IDs, so a provider overrides an ad ID with
        // the same key.
        ids.putAll(HttpClient.getAdIds(appContext));

        ids.putAll(PrivacyClientRegistry.collectParams());

        // A null params map is replaced, while a caller's map is modified in place with the common
        // parameters.
        if (params == null) {
            params = new HashMap<>();
        }

        params.putAll(HttpClient.getCommonParams(appContext));

        ConsentRequestBody requestBody = ConsentRequestBody
                .create(ids, params,
                appContext.getResources().getString(R.string.privacy_dashboard_namespace),
                        PrivacyStorage.getGucCookie(appContext, user));
        Map<String, String> headers = new HashMap<>();
        // Each request gets a fresh 32-character random ID; user headers are added afterwards and
        // can replace it.
        headers.put("y-rid", RandomIdGenerator.generateRequestId());
        if (user != null && user.getHeaders() != null) {
            headers.putAll(user.getHeaders());
        }
        JSONObject requestBodyJson = requestBody.json;
        // Throws on network, I/O or JSON failure; the calling tasks catch these and report them.
        return HttpClient.getInstance().post(endpoint, headers, requestBodyJson);
    }

    @VisibleForTesting
    final String buildUrl(String path) {
        // Scheme and host are fixed. The common parameters are appended as query parameters, which
        // Uri.Builder encodes.
        Uri.Builder urlBuilder = new Uri.Builder().scheme("https").authority("privacy-api.example").path(path);

        for (Map.Entry<String, String> param :
                HttpClient.getCommonParams(appContext).entrySet()) {
            urlBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }

        return urlBuilder.build().toString();
    }

    public static TrackerListener getInstance(@NonNull Context context) {
        // The first call's context fixes the application context for the process; later contexts
        // are ignored.
        if (instance == null) {
            instance = PrivacyManagerImpl.getOrCreate(context);
        }
        return instance;
    }
}
