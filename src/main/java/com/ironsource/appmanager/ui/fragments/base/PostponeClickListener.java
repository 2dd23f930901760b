/*
 * Button handler on the error screen's postpone option. It logs the click and hands the activity
 * to the post-OOBE flow holder's onLaunch, then finishes that activity.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.view.View;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;

class PostponeClickListener implements View.OnClickListener {
    final BaseIntroFragment fragment;
    PostponeClickListener(BaseIntroFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AnalyticsManager.getInstance().sendUi("error - postpone - clicked", null);
        PostOOBEFlowHolder.getInstance().onLaunch(this.fragment.getActivity());
        // Finishing comes last because onLaunch still receives the live activity.
        this.fragment.getActivity().finish();
    }
}
