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

/**
 * Backs off retry alarms through RETRY_INTERVALS_MS. The stored position is the index of the last
 * interval used, and it is kept in the prefs store.
 */
public class RetryScheduler
  implements OobeStateListener
{
  private static final long[] RETRY_INTERVALS_MS = { 0L, 3000L, 5000L, 10000L, 30000L };
  
  /**
   * The position starts at 0 and is advanced before use, so index 0 is never scheduled. Successive
   * calls wait 3 s, 5 s, 10 s and 30 s, then stop with the position at 4 until onStateReset.
   */
  @Override
  public void onProfileChanged(ManagerEvent paramManagerEvent)
  {
    Logger.logCalled();
    KeyValueStore localKeyValueStore = PrefsHolder.getPrefs();
    int i = localKeyValueStore.getInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", 0);
    if (i < -1 + RETRY_INTERVALS_MS.length)
    {
      int j = i + 1;
      scheduleAlarm(RETRY_INTERVALS_MS[j]);
      localKeyValueStore.putInt("com.ironsource.appmanager.KEY_CURRENT_INTERVAL_POSITION", j);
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
   * Type 0 is RTC_WAKEUP, so the trigger is wall-clock now plus the delay. A later call with a
   * matching PendingIntent replaces the pending alarm.
   */
  private void scheduleAlarm(long paramLong)
  {
    Logger.logDebug("will wake up the app to retry again in " + paramLong / 1000L + " seconds from now");
    Context localContext = MainApplication.getAppContext();
    ((AlarmManager)localContext.getSystemService("alarm")).set(0, paramLong + System.currentTimeMillis(), createPendingIntent(localContext));
  }
  
  /**
   * Request code 2 and FLAG_UPDATE_CURRENT make scheduleAlarm and cancelAlarm build the same
   * PendingIntent, so cancel matches the alarm that was set.
   */
  private PendingIntent createPendingIntent(Context paramContext)
  {
    return PendingIntent.getService(paramContext, 2, new Intent(paramContext, PrepareAppService.class), 134217728);
  }
}
