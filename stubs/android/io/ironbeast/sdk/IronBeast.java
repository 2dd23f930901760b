// Stand-in for the entry object of the event-upload SDK under the analytics client (what
// AppCloudAnalytics.getIronBeast() returns); written from its callers only.
package io.ironbeast.sdk;

public class IronBeast {

    /**
     * A tracker that uploads with the given token.
     */
    public IronBeastTracker newTracker(String token) {
        return new IronBeastTracker(token);
    }
}
