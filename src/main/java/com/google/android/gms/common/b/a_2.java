/*
 * Creates one shared instance on first use and checks a package before passing service binding to
 * Context.bindService. Unbinding goes straight to the context. The static bind method returns
 * false without binding when the intent names an explicit component whose package the check
 * rejects.
 */
package com.google.android.gms.common.b;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.Collections;
import java.util.List;

public final class a_2 {
  private static final Object a = new Object();

  /**
   * Volatile so that a thread passing the unlocked null check sees a fully constructed instance.
   */
  private static volatile a_2 b;

  private a_2() {
    List list = Collections.EMPTY_LIST;
    List list1 = Collections.EMPTY_LIST;
    List list2 = Collections.EMPTY_LIST;
    List list3 = Collections.EMPTY_LIST;
  }

  public static void b()
  {
  }

  public static void c()
  {
  }

  /**
   * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
   * the inner check stops two racing threads from both creating one.
   */
  public static a_2 a(){
    if(b == null){
      synchronized(a){
        if(b == null){
          b = new a_2();
        }
      }
    }
    return b;
  }

  public static boolean a(Context context, String callerName, Intent intent, ServiceConnection serviceConnection, int bindFlags){
    ComponentName component = intent.getComponent();
    // refuse to bind when the target package is rejected
    boolean invalid = component == null?false:com.google.android.gms.common.util.ClientLibraryUtils.zzc(context, component.getPackageName());
    if(invalid){
        return false;
    }else{
      return context.bindService(intent, serviceConnection, bindFlags);
    }
  }

    public final boolean a(Context context, Intent intent, ServiceConnection serviceConnection, int bindFlags){
    // Uses the concrete class name of the context as the caller name.
    return a(context, context.getClass().getName(), intent, serviceConnection, bindFlags);
  }

  @SuppressLint("UntrackedBindService")
  public static void a(Context context, ServiceConnection serviceConnection){
      context.unbindService(serviceConnection);
  }

}
