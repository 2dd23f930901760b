/*
 * Runs a four-step screen sequence for a post-setup activity: NO_SCREEN, INTRO, SELECT_APPS,
 * FINISH. Each advance swaps in the next fragment, and the last step hands the chosen apps to
 * OffersLauncher. The current step is written to the saved-state bundle. The shared FeedState is
 * kept on the host activity, which must implement PostOobeStateHolder. initialize must run before
 * advance, handleBackPress or saveState, because it sets the current step. Subclasses supply the
 * feed request code, GUID and cache TTL that go into the intro fragment's arguments.
 */
package com.ironsource.appmanager.ui.activities.postoobe;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.internal.util.DeviceUtils;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.OfferOptions;
import com.ironsource.appmanager.app.OffersLauncher;
import com.ironsource.appmanager.oobe.PostOobeStateHolder;
import com.ironsource.appmanager.oobe2.ActivityLauncher;
import com.ironsource.appmanager.oobe2.StatusBarHelper;
import com.ironsource.appmanager.oobe2.ThemeColors;
import com.ironsource.appmanager.postoobe.FeedState;
import com.ironsource.appmanager.ui.interfaces.Readiness;
import com.ironsource.appmanager.ui.fragments.FunnelFragmentFactory;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;

import java.util.ArrayList;

public abstract class AbstractScreenFlow implements ScreenFlow
{
    /**
     * The host activity owns the fragment container and the FeedState, and every transaction and
     * state cast goes through it.
     */
    protected AppCompatActivity activity;
    /**
     * Stays null until initialize sets it, either to NO_SCREEN or to the value restored from the
     * bundle.
     */
    private FlowScreen currentScreen;
    protected String screenTag;

    public AbstractScreenFlow(AppCompatActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean isFinished()
    {
        // True only after advance has moved past SELECT_APPS, because that is the single place
        // that assigns FINISH.
        return (currentScreen == FlowScreen.FINISH);
    }

    @Override
    public void initialize(Bundle savedInstanceState, String screenTag)
    {
        this.screenTag = screenTag;
        // A null bundle means a fresh start; a non-null bundle means the activity is being
        // recreated, and the FragmentManager brings back its fragments on its own.
        boolean isFirstInstance = (savedInstanceState == null);
        if (isFirstInstance)
        {
            currentScreen = FlowScreen.NO_SCREEN;
            // From NO_SCREEN this shows the intro fragment and moves the step to INTRO. The
            // impression is logged only on a fresh start, so recreation does not count it twice.
            showNextScreen();
            ActivityLauncher.logOobeImpression(screenTag);
        }
        else
        {
            // restore transient state
            Logger.logDebug("restoring screen");
            // Restores only the step value, without running any transaction, because the fragments
            // come back with the FragmentManager's own state.
            currentScreen = (FlowScreen) savedInstanceState.getSerializable(STATE_CURRENT_SCREEN);
            // The FeedState is rebuilt from the same bundle and stored back on the activity, which
            // is where getPostOobeState reads it.
            setPostOobeState(FeedState.restoreState(savedInstanceState));
        }
    }

    @Override
    public boolean handleBackPress()
    {
        boolean isConsumed = false;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The intro is added with replace and no back-stack entry, and the offers fragment is
        // added on the back stack. With only these in the container, a count of 0 picks index 0
        // (intro) and a count of 1 picks index 1 (offers).
        int topFragmentPosition = fragmentManager.getBackStackEntryCount();
        Fragment topFragment = fragmentManager.getFragments().get(topFragmentPosition);
        // When the top fragment implements Readiness and reports ready, the press counts as
        // consumed here and the step switch below is skipped.
        Readiness readiness = (topFragment instanceof Readiness) ? (Readiness) topFragment : null;
        if (readiness != null && readiness.isReady())
        {
            isConsumed = true;
        }

        if (!isConsumed)
        {
            switch (currentScreen)
            {
                case INTRO:
                    // not consumed, so the activity handles the back press
                    currentScreen = FlowScreen.NO_SCREEN;
                    break;
                case SELECT_APPS:
                    // Popping the back stack removes the offers fragment and reveals the intro, so
                    // the step goes back to INTRO. NO_SCREEN and FINISH match no case and are not
                    // consumed.
                    currentScreen = FlowScreen.INTRO;
                    isConsumed = true;
                    fragmentManager.popBackStack();
                    // Status bar colouring only exists from Lollipop on, so older devices skip the
                    // reset.
                    if (DeviceUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP))
                    {
                        // restore the status bar color of the intro screen
                        StatusBarHelper.setStatusBarColor(activity, ThemeColors.getPrimaryDarkColor());
                    }
            }
        }

        if (isConsumed)
        {
            Logger.logDebug("fragment " + topFragment.getTag() + " consumed back press");
        }

        return isConsumed;
    }

    @Override
    public void saveState(Bundle outState)
    {
        // The step is stored as a Serializable under the interface's key; initialize reads it back
        // with the same key.
        outState.putSerializable(STATE_CURRENT_SCREEN, currentScreen);
        FeedState postOobeState = getPostOobeState();
        // The holder may not have a FeedState yet, so only a present state writes its fields.
        if (postOobeState != null)
        {
            postOobeState.saveState(outState);
        }
    }

    @Override
    public boolean advance()
    {
        return showNextScreen();
    }

    /**
     * Returns true while another screen is now showing, and false once the flow is over, which
     * tells PostOobeBaseActivity to finish.
     */
    private boolean showNextScreen()
    {
        switch (currentScreen)
        {
            case NO_SCREEN:
                // The intro fragment receives the subclass-supplied request code, GUID and TTL
                // under fixed extra keys.
                Bundle bundle = new Bundle();
                bundle.putInt("com.ironsource.appmanager.EXTRA_PRODUCT_FEED_REQUEST_CODE", getProductFeedRequestCode());
                bundle.putString("com.ironsource.appmanager.EXTRA_FEED_GUID", getFeedGuid());
                bundle.putLong("com.ironsource.appmanager.EXTRA_FEED_CACHE_TTL", getFeedCacheTtl());
                BaseIntroFragment introFragment = FunnelFragmentFactory.create(screenTag);
                introFragment.setArguments(bundle);
                // replace makes the intro the base of the container without a back-stack entry, so
                // back from the intro falls through to the activity.
                activity.getSupportFragmentManager().//
                        beginTransaction().//
                        replace(R.id.container, introFragment, "TAG_INTRO_FRAGMENT").//
                        commit();
                currentScreen = FlowScreen.INTRO;
                break;
            case INTRO:
                Fragment offersFragment = OffersLauncher.createFragment(screenTag);
                // The offers fragment is added over the intro with a fade and put on the back
                // stack, so handleBackPress can pop back to the intro.
                activity.getSupportFragmentManager().//
                        beginTransaction().//
                        setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).//
                        add(R.id.container, offersFragment, "TAG_APP_FEEDS_CONTAINER_FRAGMENT").//
                        addToBackStack(null).//
                        commit();
                currentScreen = FlowScreen.SELECT_APPS;
                break;
            case SELECT_APPS:
                // FINISH is set before launching, so isFinished is already true while
                // launchFeedsOrSkip runs.
                currentScreen = FlowScreen.FINISH;
                launchFeedsOrSkip();
                return false;
        }
        return true;
    }

    protected void launchFeedsOrSkip()
    {
        // Assumes the holder's FeedState is set. A null state here would throw.
        ArrayList<AppData> selectedItems = getPostOobeState().getSelectedItems();
        // With at least one selected app, the offers launch for that list with a disabled,
        // labelled OfferOptions. With none, the primary flow starts instead.
        if (selectedItems.size() > 0)
        {
            OfferOptions offerOptions = new OfferOptions("AppCloud") //
                    .setEnabled(false)
                    .setLabel("post OOBE");
            OffersLauncher.launchOffers(screenTag, selectedItems, offerOptions);
        }
        else
        {
            OffersLauncher.startPrimaryFlow(screenTag);
        }
    }

    private FeedState getPostOobeState()
    {
        // Requires the activity to implement PostOobeStateHolder; otherwise the cast throws
        // ClassCastException.
        return ((PostOobeStateHolder) activity).getState();
    }

    private void setPostOobeState(FeedState postOobeState)
    {
        ((PostOobeStateHolder) activity).setState(postOobeState);
    }

    /**
     * Value for the intro fragment's EXTRA_PRODUCT_FEED_REQUEST_CODE argument.
     */
    protected abstract int getProductFeedRequestCode();

    protected abstract String getFeedGuid();

    protected abstract long getFeedCacheTtl();
}
