/*
 * Reports a successful resolve to the listener of the client's resolver; it is posted when a page
 * finishes after a market redirect.
 */
package com.ironsource.appmanager.offers;

class PageFinishedNotifier implements Runnable {

    private final PageLoadClient client;

    PageFinishedNotifier(PageLoadClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.resolver.listener.onResolveSuccess();
    }

}
