package com.yahoo.bcookie.internal;

import android.content.Context;
import android.os.Looper;

import com.talmetec.network.PrivacyClientRegistry;
import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.CookieService;
import com.yahoo.cookie.InfoCallback;
import com.yahoo.cookie.callback.ProfileChanges;
import com.yahoo.executor.PooledExecutor;
import com.yahoo.executor.SerialExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A cookie provider backed by background executors.
 */
public class BCookieProvider extends ThreadConfinedExecutor implements CookieService {
    /**
     * Listeners registered through requestInfo, notified by CookieNotifyTask.
     */
    protected List<InfoCallback> listeners;

    /**
     * Starts paused (pending = true). CookieNotifyTask resumes it once every cookie field is
     * ready, so tasks queued here wait for complete data.
     */
    SerialExecutor queue2;
    boolean pending;

    BCookieActor actor;
    AoCookieActor sideSource;
    GooglePlayWrapper remoteSource;

    private DiskCacheActor cookieStore;   // disk store

    private BCookieProvider(Context applicationContext, Properties properties, BCookieActor actor,
                           AoCookieActor sideSource, GooglePlayWrapper remoteSource,
                           PooledExecutor executor) {
        // The provider and all of its actors share this pool of 30 threads through parent.
        super("BCookieProvider constructor", new PooledExecutor("Executor queue for bcookie provider", 30));

        // This check comes after the super call, so the executor already exists when a null
        // context is rejected.
        if(applicationContext == null) {
            throw new IllegalArgumentException("Context should not be null");
        }
        listeners = new ArrayList<>();
        queue2 = newSerialExecutor("CookiesAvailable deferred queue");
        pending = true;
        this.properties = properties;

        cookieStore = new DiskCacheActor(parent, applicationContext);
        this.remoteSource = new GooglePlayWrapper(parent, applicationContext);
        this.sideSource = new AoCookieActor(parent, this.cookieStore, properties);
        // The actor keeps the application context rather than the given one, so it does not hold
        // on to a shorter-lived context.
        this.actor = new BCookieActor(parent, cookieStore, applicationContext.getApplicationContext());
        PrivacyClientRegistry.registerClient(this);
    }


    CookieInfo data = new CookieInfo();     // info object to store cookie data
    boolean ready = false;              // true is all cookies is ready for get cookie
    Properties properties;

    ArrayList <CookieCallback> pendingCallbacks = new ArrayList<>();

    String appVersion = "";
    String appName = "";
    String appId = "";

    /**
     * Constructs a new cookie capable Service with a given context.
     *
     * @param applicationContext Reference to the context of the
     *                           current activity.
     * @throws IllegalArgumentException When given Context is null
     */
    public BCookieProvider(Context applicationContext) {
        this(applicationContext, new Properties());
    }

    /**
     * Constructs a new cookie capable Service with a given context and properties.
     * @param applicationContext Reference to the context of the
     *                           current activity.
     * @param properties Predefined properties of the service.
     * @throws IllegalArgumentException When given Context is null
     */
    public BCookieProvider(Context applicationContext, Properties properties) {
        this(applicationContext, properties, null, null, null, null);
    }

    /**
     * Updates the bcookie and the ao cookie from the given cookies.
     * The <code>callback</code> is notified once both are processed.
     */
    @Override
    public final void updateCookies(HttpCookie newBcookie, HttpCookie aoCookie, CookieCallback callback) {
        // Goes through queue2, so an update waits until the cookie data is first ready.
        queue2.submit(new CookieUpdateTask(this, newBcookie, aoCookie, callback));
    }

    /**
     * method to get cached cookies directly
     */
    @Override
    public final CookieInfo getCachedCookies() {
        return (cookieStore == null ? new CookieInfo() : cookieStore.getCachedCookie());
    }

    /**
     * Requests list of all cookies with specified callback. Callback is optional can be <code>null</code>
     */
    @Override
    public final void requestCookieCallback(CookieCallback callback) {
        ProfileChanges state = new ProfileChanges();
        ProfileUpdater listener = new ProfileUpdater(this, state, this);
        // A null callback is allowed here. getCookies uses this form only to start a fetch.
        submit(new CookieFetchTask(this, callback, this, listener, state));
    }

    /**
     * Requests cookie info with the specified callback. A <code>null</code> callback is ignored.
     */
    @Override
    public final void requestInfo(InfoCallback callback) {
        if (callback == null){
            return;
        }
        execute(new RegisterListenerTask(this, callback));
    }

    @Override
    public final CookieInfo getCookies() {
        // hard exception when running on main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Get cookie data should not be triggered from main ui thread");
        }

        boolean[] status = new boolean[1];
        // status is read as soon as execute returns, so execute must have run the check by then.
        execute(new ReadyCheckTask(this, status));
        if (!status[0]) {
            requestCookieCallback(null);
        }
        CookieInfo[] result = new CookieInfo[1];
        // Queued behind the deferred queue. It yields the data only after readiness has resumed
        // queue2.
        queue2.execute(new CookieDataTask(this, result));
        return result[0];
    }

    /**
     * Retrieves the opt-out status of the library as set by the properties.
     */
    public final boolean isOptedOut() {
        boolean[] status =  new boolean[1];
        // Read on the provider thread, so it sees the latest setProperties.
        execute(new OptOutCheckTask(this, status));
        return status[0];
    }

    /**
     * Replaces the properties of the provider.
     * @param properties the new properties
     */
    public final void setProperties(Properties properties) {
        submit(new SetPropertiesTask(this, properties));
    }

    /**
     * Sends the current cookie info to one listener (runs on the provider's thread).
     */
    final void notifyListener(InfoCallback listener) {
        new CookieNotifyTask(this, listener, this).run();
    }

    /**
     * Queues a notification of the current cookie info; a null listener means every registered
     * listener.
     */
    static void notifyProfile(BCookieProvider provider, InfoCallback listener) {
        provider.submit(new CookieNotifyTask(provider, listener, provider));
    }

    /**
     * Returns tracking parameters, falling back to the cached cookies
     */
    @Override
    public final Map<String, String> getTrackingParams() {
        // The live data is tried first, then the disk cache. Without a primary cookie the map is
        // empty.
        Map<String, String> keyVal = new HashMap<String, String>();
        CookieInfo[] infos = new CookieInfo[1];
        execute(new CookieCopyTask(this, infos));
        if(infos[0].primaryCookie != null) {
            keyVal.put("bcookie", infos[0].primaryCookie.getValue());
            return keyVal;
        }
        infos[0] = getCachedCookies();
        if(infos[0] != null && infos[0].primaryCookie != null) {
            keyVal.put("bcookie", infos[0].primaryCookie.getValue());
        }
        return keyVal;
    }
}
