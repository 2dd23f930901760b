/*
 * Hands a bound service's binder to a blocking caller. onServiceConnected puts the binder into a
 * one-slot queue, and takeBinder waits until it arrives.
 */
package com.ironsource.apeapi.internal.advertising;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Service connection that hands over the connected binder once.
 */
final class IdServiceConnection implements ServiceConnection {
    boolean taken = false;
    private final LinkedBlockingQueue<IBinder> binderQueue =
            new LinkedBlockingQueue<IBinder>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.binderQueue.put(service);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Only one call is allowed: taken is set before blocking, so a second call throws
     * IllegalStateException even while the first is still waiting.
     */
    public IBinder takeBinder() throws InterruptedException {
        if (this.taken) {
            throw new IllegalStateException();
        }
        this.taken = true;
        return this.binderQueue.take();
    }
}
