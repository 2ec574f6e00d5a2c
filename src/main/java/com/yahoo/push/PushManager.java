package com.yahoo.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.messaging.push.model.data.PushMessage;
import com.yahoo.push.client.callback.MessageReceiver;
import com.yahoo.push.client.callback.Registration;
import com.yahoo.push.client.callback.RegistrationCallback;
import com.yahoo.push.client.callback.Result;
import com.yahoo.push.client.callback.ResultCallback;
import com.yahoo.push.client.callback.UnregistrationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
  * <p>PushManager maintains all registrations per sender id.</p>
  */
public final class PushManager {

  private String senderId;
  /**
   * Static: one application context is shared by every PushManager instance.
   */
  private static Context appContext;

  /**
   * One PushManager per sender id; appId plays no part in the lookup.
   */
  private static ConcurrentHashMap<String, PushManager> instances = new ConcurrentHashMap<String, PushManager>();
  /**
   * Lets initialize run its body once, even when called again or concurrently.
   */
  private static AtomicBoolean initialized = new AtomicBoolean();

  private final List<Registration> registrations = Collections
      .synchronizedList(new ArrayList<Registration>());

  private PushManager(final String senderId) {
    this.senderId = senderId;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Synchronized so the contains-then-put check cannot create two managers for one sender id.
   */
  public static synchronized PushManager getInstance(final String senderId, final String appId) {
    if (!instances.containsKey(senderId)) {
      instances.put(senderId, new PushManager(senderId));
    }
    return instances.get(senderId);
  }

  /**
   * <p>Initialize environment.</p>
   */
  public static void initialize(Context appContext, Level level) {
    // The flag is set before the null check, so a call with a null context still uses up the only
    // initialization.
    if (initialized.compareAndSet(false, true)) {
      // check params
      if (null == appContext) {
        throw new IllegalArgumentException("appContext can not be null");
      }

      // set application context
      PushManager.appContext = appContext;

      ((Application) appContext).registerActivityLifecycleCallbacks(
          new Config()
      );

      // Applied only on the first call; later calls cannot change the log level through here.
      Log2.setLevel(level);
    }
  }

  /**
   * Synchronized on the class, as resumeAll is, so pause and resume never interleave; iteration
   * holds each list's lock.
   */
  static synchronized void pauseAll() {
    for (Map.Entry<String, PushManager> entry : instances.entrySet()) {
      List<Registration> list = entry.getValue().registrations;
      synchronized (list) {
        Iterator<Registration> i = list.iterator();
        while (i.hasNext()) {
          Registration reg = i.next();
          reg.getRegistrar().pause();
        }
      }
    }
  }

  static synchronized void resumeAll() {
    for (Map.Entry<String, PushManager> entry : instances.entrySet()) {
      List<Registration> list = entry.getValue().registrations;
      synchronized (list) {
        Iterator<Registration> i = list.iterator();
        while (i.hasNext()) {
          Registration reg = i.next();
          reg.getRegistrar().resume();
        }
      }
    }
  }


  /**
   * <p>Register a NotificationType with specific credential.</p>
   */
  public final void register(PushMessage credential, NotificationType notificationType, ResultCallback rc) {
    // add parameter check
    if (null == notificationType) {
      // Only notificationType is checked; a null credential fails later at credential.getId().
      throw new IllegalArgumentException("credential or notificationType can not be null");
    }

    Result result = new Result(ErrorCode.ERR_OK, credential, notificationType);

    // check whether supported
    if (notificationType != NotificationType.PUSH) {
      // Only PUSH is supported; other types get ERR_NOT_IMPLEMENTED at once with a null
      // registration.
      result.setCode(ErrorCode.ERR_NOT_IMPLEMENTED);
      rc.onResult(result, null);
      return;
    }

    // whether it has been registered
    Registration registration = findRegistration(credential);

    // Lookup and add take the lock separately, so two concurrent calls with one credential id can
    // both add a registration.
    if (null == registration) {
      // create one
      registration = new Registration(senderId, credential, PushManager.appContext,
                                      notificationType);
      // add it to list
      synchronized(registrations) {
        registrations.add(registration);
      }
      // do real work
      registration.getRegistrar().register(registration.getNotificationType(),
          new RegistrationCallback(rc, registration), new UnregistrationCallback(registration));
    } else {
      // An existing registration is reported through CallbackRunner with ERR_OK, without
      // registering again.
      new Handler(Looper.getMainLooper()).post(new CallbackRunner(this, rc, result, registration));
    }
  }


  /**
   * Drops a registration, for example one whose subscription failed or was lost, so that the next
   * register call for the same user registers again.
   */
  public static void removeRegistration(Registration registration) {
    PushManager manager = instances.get(registration.getSenderId());
    if (manager != null) {
      manager.registrations.remove(registration);
    }
  }

  /**
   * <p>Get Registration with specific credential by comparing id as unique key.</p>
   */
  private Registration findRegistration(PushMessage credential) {
    // Manual lock is needed because iterating a synchronizedList is not itself synchronized.
    synchronized(registrations) {
      for (Registration registration : registrations) {
        // Credential id is the unique key; a registration with a null id would throw here.
        if (registration.getId().equals(credential.getId())) {
          return registration;
        }
      }
    }
    return null;
  }

  /**
   * Set the message receiver of the registration.
   */
  public static void setListener(Registration registration, MessageReceiver rml) {
    // Set message receiver
    if (null == registration) {
      // Only registration is checked; a null receiver is passed through.
      throw new IllegalArgumentException(
          "registration or registrationMessageListener can not be null");
    }

    registration.setMessageReceiver(rml);

 }
}
