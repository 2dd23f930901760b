package com.ironsource.appmanager.ui.fragments;

import android.support.v7.app.AlertDialog;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.postoobe.PostOOBEFlowHolder;
import com.ironsource.appmanager.ui.fragments.base.BasePostOobeIntroFragment;

/**
 * Intro screen of the secondary OOBE flow. Pressing back asks whether to continue now or postpone.
 */
public class SecondaryIntroFragment extends BasePostOobeIntroFragment {

    /**
     * Create a new {@link SecondaryIntroFragment}
     *
     * @return A fully created {@link SecondaryIntroFragment}
     */
    public static SecondaryIntroFragment newInstance() {
        return new SecondaryIntroFragment();
    }

    /**
     * The post-OOBE flow is postponed before the activity closes.
     */
    final void finishOnboarding() {
        PostOOBEFlowHolder.getInstance().dismissDialog();
        getActivity().finish();
    }

    @Override
    public String getName() {
        return "secondary OOBE intro";
    }

    /**
     * Always shows the postpone dialog and returns true; the dialog buttons decide what happens
     * next.
     */
    @Override
    public boolean isReady() {
        // Pressing back in the intro will pop up an alert dialog asking to continue now or postpone.
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - back pressed - dialog shown").build());
        AnalyticsManager.getInstance().sendUi("postpone dialog", "impression");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.intro_backDialog_title);
        builder.setMessage(R.string.intro_backDialog_message);
        // "Now" only dismisses, leaving the user on the intro; "Later" postpones and finishes.
        builder.setPositiveButton(R.string.common_now, new PostponeCancelListener(this));
        builder.setNegativeButton(R.string.common_later, new PostponeConfirmListener(this));
        builder.show();
        return true;
    }
}
