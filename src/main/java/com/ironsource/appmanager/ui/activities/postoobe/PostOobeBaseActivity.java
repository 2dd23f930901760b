/*
 * Hosts a ScreenFlow in a single container layout and serves as its PostOobeStateHolder, keeping
 * the shared FeedState in memory. onCreate builds the flow first, then decides whether to show
 * anything. Only when showing is allowed does it lock portrait and initialize the flow. Back
 * presses go to the flow first. onFlowComplete advances the flow and closes the activity with a
 * fade when the flow reports there is nothing further to show.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

import android.os.Bundle;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe.PostOobeStateHolder;
import com.ironsource.appmanager.oobe2.OrientationLocker;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.ui.interfaces.FlowListener;

public abstract class PostOobeBaseActivity extends WrappedContextActivity implements PostOobeStateHolder, FlowListener
{
    protected ScreenFlow screenFlow;
    /**
     * Decided once on a fresh start and then carried through the saved-state bundle.
     */
    protected boolean isShowActivityAllowed;
    private FeedState postOobeState;

    @Override
    public FeedState getState()
    {
        return postOobeState;
    }

    @Override
    public void setState(FeedState state)
    {
        postOobeState = state;
    }

    @Override
    public void onBackPressed()
    {
        // The flow decides first; only an unconsumed press reaches the default back action, which
        // may close the activity.
        boolean isConsumed = screenFlow.handleBackPress();
        if (!isConsumed)
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_oobe);
        Logger.logCalled();

        screenFlow = createScreenFlow(savedInstanceState);
        // Reading the saved flag instead of calling shouldShowActivity again keeps the decision
        // stable across recreation.
        isShowActivityAllowed = (savedInstanceState == null) ? shouldShowActivity() : savedInstanceState.getBoolean(ScreenFlow.STATE_IS_SHOW_ACTIVITY_ALLOWED);
        // When showing is not allowed, the flow is created but never initialized, so its current
        // step is never set.
        if (isShowActivityAllowed)
        {
            OrientationLocker.lockPortrait(this);

            screenFlow.initialize(savedInstanceState, getScreenTag());
        }
    }

    protected abstract ScreenFlow createScreenFlow(Bundle savedInstanceState);

    protected abstract boolean shouldShowActivity();

    protected abstract String getScreenTag();

    @Override
    protected void onDestroy()
    {
        Logger.logCalled();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Logger.logCalled();
        // Saved alongside the flow state so onCreate can restore both from the same bundle.
        outState.putBoolean(ScreenFlow.STATE_IS_SHOW_ACTIVITY_ALLOWED, isShowActivityAllowed);
        screenFlow.saveState(outState);
    }

    // FlowListener implementation

    @Override
    public void onFlowComplete()
    {
        // advance returns false when no further screen is shown. With AbstractScreenFlow, that
        // happens when it leaves SELECT_APPS.
        if (!screenFlow.advance())
        {
            onFlowFinished();
        }
    }

    /**
     * Override to change default behavior.
     * Default action is to close screen, using a cross-fade transition.
     */
    protected void onFlowFinished()
    {
        finishWithFade();
    }

    // Actions

    private void finishWithFade()
    {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
