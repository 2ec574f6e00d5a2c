/*
 * Wraps a one-shot AlarmManager alarm that is delivered as a broadcast back to this receiver,
 * which then runs the callback. The action is a fixed prefix plus alarmName, so each name gets its
 * own alarm and its own receiver registration. resetAlarm registers the receiver on first use and
 * replaces any pending alarm; stopAlarm cancels it and unregisters.
 */
package com.yahoo.platform.mobile.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class SNPAlarm extends BroadcastReceiver
{
  private String alarmName;
  private PushCallback callback;
  private Context context;
  private boolean isReceiverRegistered;
  /**
   * Set by resetAlarm and cleared when the alarm fires or is stopped; stopAlarm cancels only while
   * it is set.
   */
  private boolean isFired;
  private AlarmManager alarmManager;

  public SNPAlarm(Context context, AlarmManager alarmManager, PushCallback callback, String alarmName)
  {
    this.isReceiverRegistered = false;

    this.isFired = false;

    this.alarmManager = alarmManager;
    this.context = context;

    this.callback = callback;
    this.alarmName = alarmName;
  }

  public final void resetAlarm(long triggerAfter)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo("SNPAlarm", "resetAlarm() - name: " + this.alarmName + ", time : " + triggerAfter);
    }

    // The lock keeps the flag and the registration in step, so the receiver is registered at most
    // once.
    synchronized (this) {
      if (!this.isReceiverRegistered) {
        this.context.registerReceiver(this, new IntentFilter("com.yahoo.snp.android.snp.alarm" + this.alarmName));
        this.isReceiverRegistered = true;
      }
    }

    Intent intent = new Intent("com.yahoo.snp.android.snp.alarm" + this.alarmName);
    PendingIntent sender = PendingIntent.getBroadcast(this.context, 0, 
            intent, 0);

    // The pending intent matches any earlier one for this name, so the old trigger is cancelled
    // before the new time is set.
    this.alarmManager.cancel(sender);
    this.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerAfter, sender);

    this.isFired = true;
  }

  public final void stopAlarm()
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo("SNPAlarm", "stopAlarm() - name : " + this.alarmName + ", mIsFired : " + this.isFired);
    }

    if (this.isFired) {
      Intent intent = new Intent("com.yahoo.snp.android.snp.alarm" + 
              this.alarmName);
      PendingIntent sender = PendingIntent.getBroadcast(
              this.context, 0, intent, 0);
      this.alarmManager.cancel(sender);
      this.isFired = false;
    }

    // Unregisters even when no alarm is pending, so a later resetAlarm registers afresh.
    synchronized (this) {
      if (this.isReceiverRegistered) {
        this.context.unregisterReceiver(this);
        this.isReceiverRegistered = false;
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (4 >= Logger.logLevel) {
      Logger.logInfo("SNPAlarm", "onReceive() - SNPAlarm");
    }
    // The callback runs before isFired is cleared. If the callback calls resetAlarm, the new
    // alarm is still recorded as not pending.
    this.callback.onComplete();
    this.isFired = false;
    if (4 >= Logger.logLevel)
      Logger.logInfo("SNPAlarm", "onReceive() - SNPAlarm leave");
  }
}
