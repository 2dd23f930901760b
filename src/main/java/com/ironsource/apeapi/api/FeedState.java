/*
 * Holds a context and handler given at construction, plus a list of pending integer ids that
 * starts empty.
 */
package com.ironsource.apeapi.api;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class FeedState {

    private Context context;
    private Handler handler;
    private List<Integer> pendingIds;

    FeedState(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.pendingIds = new ArrayList<>();
    }
}
