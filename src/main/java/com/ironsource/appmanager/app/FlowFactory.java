/*
 * Picks the screen flow and fragment used by the post-setup activities, and builds the intent for
 * the default finish screen. createFlow maps a flow-type string to a new flow object bound to the
 * calling activity. createFragment always yields a fresh apps-feed container fragment.
 */
package com.ironsource.appmanager.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.ui.activities.DefaultFinishActivity;
import com.ironsource.appmanager.ui.activities.DelayedPostOOBEFlow;
import com.ironsource.appmanager.ui.activities.PostOOBEFlow;
import com.ironsource.appmanager.ui.activities.postoobe.AbstractScreenFlow;
import com.ironsource.appmanager.ui.activities.postoobe.ScreenFlow;
import com.ironsource.appmanager.ui.fragments.AppsFeedsContainerFragment;

public abstract class FlowFactory {

    public static Fragment createFragment(String fragmentTag) {
        return AppsFeedsContainerFragment.newInstance();
    }

    public static ScreenFlow createFlow(AppCompatActivity activity, Bundle savedInstanceState, String flowType) {
        AbstractScreenFlow screenFlow = null;
        // "primary" and "secondary" both give a PostOOBEFlow, and "app drawer" gives the delayed
        // flow. Any other value is logged and null is returned, so callers must handle null. A
        // null flowType throws NullPointerException from the string switch.
        switch (flowType) {
            case "primary":
                screenFlow = new PostOOBEFlow(activity);
                break;
            case "secondary":
                screenFlow = new PostOOBEFlow(activity);
                break;
            case "app drawer":
                screenFlow = new DelayedPostOOBEFlow(activity);
                break;
            default:
                Logger.logException(new IllegalArgumentException("received unexpected flowType: " + flowType));
        }
        return screenFlow;
    }

    /**
     * NEW_TASK lets this intent start the activity from a non-activity context, such as the
     * application context.
     */
    protected static Intent buildDefaultFinishIntent(Context context) {
        Intent intent = new Intent(context, DefaultFinishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
