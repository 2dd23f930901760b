package com.ironsource.appmanager.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.services.DailyAppTasksIntentService;
import com.ironsource.appmanager.services.PrepareAppService;

import java.util.Calendar;

/**
 * Tasks to perform once a day, and the scheduling of the next daily run.
 */
public class DailyTaskScheduler {

    private static String prefLastDailyTasksKey = "com.ironsource.PREF_LAST_TIME_DAILY_TASKS_PERFORMED";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static long dailyIntervalMillis = 24 * 60 * 60 * 1000; //24 hours

    /**
     * Perform Daily Tasks like checking for app updates, if needed, and then reschedules the next daily run.
     */
    public static void runDailyTasks() {
        Logger.logCalled();
        long now = System.currentTimeMillis();
        // The default of -1 makes the first run always qualify, since now minus -1 far exceeds a
        // day.
        long last = PrefsHolder.getPrefs().getLong(prefLastDailyTasksKey, -1);
        // Strictly greater, so exactly 24 hours does not qualify. A clock set backwards gives a
        // negative difference and skips the tasks until time catches up.
        boolean shouldPerformDailyTask = now - last > dailyIntervalMillis;

        Logger.logDebug("shouldPerformDailyTask:" + shouldPerformDailyTask);

        if (shouldPerformDailyTask) {
            // Do daily / on start-up tasks
            DailyAppTasksIntentService.start(MainApplication.getAppContext());
            // The timestamp is stored when the service is started, not when its work completes.
            PrefsHolder.getPrefs().putLong(prefLastDailyTasksKey, now);
        }

        //Do scheduling again even if didn't perform the daily tasks
        scheduleDailyAlarm();
    }

    /**
     * Check for app updates / do daily tasks as soon as tomorrow at 14:00 (2 pm).
     */
    private static void scheduleDailyAlarm() {
        Logger.logDebug("Scheduling daily alarm to check for updates");

        final Context context = MainApplication.getAppContext();
        final Intent intent = new Intent(context, PrepareAppService.class);

        // The same request code and intent each time yield a matching PendingIntent, so
        // cancel-then-set keeps only one pending alarm.
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(operation);

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Only the hour is replaced. Minutes and seconds stay as they are now, so a run at
        // 09:30:15 fires the next day at 14:30:15.
        c.add(Calendar.DATE, 1); // tomorrow same time
        c.set(Calendar.HOUR_OF_DAY, 14);
        // On API 19 and later set() is inexact, so the alarm may fire somewhat after the requested
        // time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), operation);
    }

}
