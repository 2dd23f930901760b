package com.ironsource.apeapi.api;

import com.ironsource.apeapi.api.request.FeedRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the extra query params limiting the products in each feed.
 */
class CountParams {

    /**
     * Returns an empty map when there is no request or no count, so no "count" query parameter is
     * sent. Example: a count of 5 gives {"count": "5"}.
     */
    static Map<String, String> buildCountParams(FeedRequest feedRequest) {
        Map<String, String> extraParams = new HashMap<String, String>();
        if (feedRequest != null && feedRequest.getCount() != null)
            extraParams.put("count", String.valueOf(feedRequest.getCount()));

        return extraParams;
    }
}
