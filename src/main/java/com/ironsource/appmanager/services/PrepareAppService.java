/*
 * Turns every trigger into one call to the preparation manager and one run of the daily tasks,
 * then stops itself.
 */
package com.ironsource.appmanager.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ironsource.appmanager.app.AppPreparationManager;
import com.ironsource.appmanager.app.DailyTaskScheduler;
import com.ironsource.appmanager.log.Logger;

/**
 * Started at app start, boot, on network and by the daily and retry alarms: (re)starts the
 * preparation and runs the daily tasks. The work itself is asynchronous, so it runs on the main
 * thread, where APE delivers its callbacks.
 */
public class PrepareAppService extends Service {

    public static void startPrepare(Context context) {
        Logger.logCalled();
        context.startService(new Intent(context, PrepareAppService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppPreparationManager.getInstance().startPreparation();
        DailyTaskScheduler.runDailyTasks();
        // stopSelf(startId) stops the service only if no newer start has arrived, so overlapping
        // triggers do not cut each other off.
        stopSelf(startId);
        // Not sticky: if the process dies, the system does not restart the service with a null
        // intent, and the next trigger starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
