/*
 * Delivers the market URL found by the client to the listener, together with the resolver's click
 * URL and attempt label as they stand when it runs.
 */
package com.ironsource.appmanager.offers;

class ResolvedUrlNotifier implements Runnable {

    private final PageLoadClient client;
    private final String url;

    ResolvedUrlNotifier(PageLoadClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        client.resolver.listener.onUrlResolved(client.packageName, client.resolver.clickUrl,url, client.resolver.attemptLabel());
    }

}
