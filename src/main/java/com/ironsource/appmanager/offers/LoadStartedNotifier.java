/*
 * Tells the listener of the task's resolver that a page load has begun; one is posted per load
 * attempt.
 */
package com.ironsource.appmanager.offers;

class LoadStartedNotifier implements Runnable {

    private final LoadUrlTask loadTask;

    LoadStartedNotifier(LoadUrlTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.resolver.listener.onLoadStarted();
    }

}
