/*
 * Adds listeners to the lifecycle: notifyReady calls onSuccess(null) on each listener,
 * notifyFailure passes a ManagerEvent to each listener's onError, and a listener added while READY
 * is called back at once. Neither notify method changes the state.
 */
package com.ironsource.appmanager.oldcommons;

import java.util.concurrent.CopyOnWriteArraySet;

import com.ironsource.apeapi.internal.callback.VerifyCallback;
import com.ironsource.appmanager.log.Logger;

@Deprecated
public abstract class CallbackManager extends BaseManager {
    /**
     * Copy-on-write, so the notify loops walk a snapshot and a callback may add or remove
     * listeners without a ConcurrentModificationException; adding an equal listener twice keeps
     * one entry.
     */
    private CopyOnWriteArraySet<VerifyCallback<Void, ManagerEvent>> listeners;

    protected CallbackManager() {
        listeners = new CopyOnWriteArraySet<>();
    }

    public synchronized void addListener(VerifyCallback<Void, ManagerEvent> listener) {
        final EState curState = getState();
        Logger.logDebug("current state:" + curState.toString());

        listeners.add(listener);

        // A listener added after the manager is ready is notified right away
        if (curState.equals(EState.READY)) {
            listener.onSuccess(null);
        }
    }

    public synchronized void removeListener(VerifyCallback<Void, ManagerEvent> listener) {
        Logger.logCalled();

        listeners.remove(listener);
    }

    protected void notifyReady() {
        Logger.logCalled();

        for (VerifyCallback<Void, ManagerEvent> listener : listeners) {
            listener.onSuccess(null);
        }
    }

    protected void notifyFailure(ManagerEvent event) {
        Logger.logCalled();

        for (VerifyCallback<Void, ManagerEvent> listener : listeners) {
            listener.onError(event);
        }
    }

}
