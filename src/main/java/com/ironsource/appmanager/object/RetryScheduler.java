/*
 * Retries a failed preparation with growing delays by waking PrepareAppService through an alarm.
 * The step reached is kept in the key-value store, so it outlives the process. Each failure moves
 * one step forward and schedules that step's delay, and a state reset cancels the pending alarm
 * and returns to step 0.
 */
package com.ironsource.appmanager.object;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe.OobeStateListener;
import com.ironsource.appmanager.oldcommons.ManagerEvent;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.services.PrepareAppService;
import com.ironsource.appmanager.storage.KeyValueStore;

public class RetryScheduler
  implements OobeStateListener
{
  /**
   * Index 0 is the reset state and is never scheduled: failures starting from step 0 wait 3000,
   * 5000, 10000 and then 30000 ms, so at most four retries follow each reset.
   */
  private static final long[] RETRY_INTERVALS_MS = { 0L, 3000L, 5000L, 10000L, 30000L };
  
  @Override
  public void onPreparationFailed(ManagerEvent event)
  {
    Logger.logCalled();
    KeyValueStore prefs = PrefsHolder.getPrefs();
    int position = prefs.getInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", 0);
    // Example: a stored position of 4 fails the check against length minus one, which is 4, so no
    // alarm is set and the position stays at 4 until onStateReset.
    if (position < RETRY_INTERVALS_MS.length - 1)
    {
      int nextPosition = position + 1;
      scheduleAlarm(RETRY_INTERVALS_MS[nextPosition]);
      prefs.putInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", nextPosition);
      return;
    }
    Logger.logDebug("Reached max interval without success - Retrying stopped");
  }
  
  @Override
  public void onStateReset()
  {
    Logger.logCalled();
    cancelAlarm();
    resetInterval();
  }
  
  private void resetInterval()
  {
    Logger.logCalled();
    PrefsHolder.getPrefs().putInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", 0);
  }
  
  private void cancelAlarm()
  {
    Logger.logCalled();
    createPendingIntent(MainApplication.getAppContext()).cancel();
  }
  
  /**
   * The alarm is RTC_WAKEUP, so the trigger is wall-clock now plus the delay. A later call with a
   * matching PendingIntent replaces the pending alarm.
   */
  private void scheduleAlarm(long delayMs)
  {
    Logger.logDebug("will wake up the app to retry again in " + delayMs / 1000L + " seconds from now");
    Context context = MainApplication.getAppContext();
    ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, delayMs + System.currentTimeMillis(), createPendingIntent(context));
  }
  
  private PendingIntent createPendingIntent(Context context)
  {
    // The fixed request code and the same explicit intent give a matching PendingIntent on every
    // call, which is how cancelAlarm reaches the alarm that scheduleAlarm set.
    return PendingIntent.getService(context, 2, new Intent(context, PrepareAppService.class), PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
