/*
 * Tracks a manager's lifecycle and lets preparation start only from NOT_INIT, with subclasses
 * supplying prepareManager. State access is synchronized and each change is logged, but nothing in
 * this class sets READY.
 */
package com.ironsource.appmanager.oldcommons;

import android.content.Context;

import com.ironsource.appmanager.log.Logger;

@Deprecated
public abstract class BaseManager {
    private EState mState;

    public enum EState {
        NOT_INIT,
        PREPARING,
        READY,
    }

    protected BaseManager() {
        setState(EState.NOT_INIT);
    }

    /**
     * PREPARING is set before prepareManager runs, so a repeat call during or after preparation
     * logs an error instead of preparing twice.
     */
    protected final synchronized void prepareManagerIfPossible() {
        if (getState() != EState.NOT_INIT) {
            Logger.logError("method called on invalid state (" + getState().name() + ")");
            return;
        }

        setState(EState.PREPARING);
        prepareManager();
    }

    protected abstract void prepareManager();

    /**
     * The context is unused here; moving back to NOT_INIT lets prepareManagerIfPossible run again.
     */
    public void resetManager(Context context) {
        setState(EState.NOT_INIT);
    }

    public synchronized EState getState() {
        return mState;
    }

    protected synchronized void setState(EState newState) {
        Logger.logDebug("from:" + mState + " , to:" + newState);
        mState = newState;
    }
}
