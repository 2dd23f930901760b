package com.ironsource.appmanager.ui.activities.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ironsource.apeapi.internal.utils.SdkVersionUtils;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.AppSelectionReporter;
import com.ironsource.appmanager.feeds.ProductFeedProvider;
import com.ironsource.appmanager.logging.AppLogger;
import com.ironsource.appmanager.offers.OffersRequestBuilder;
import com.ironsource.appmanager.postoobe.ProductFeedEngagementState;
import com.ironsource.appmanager.ui.fragments.AppFeedsContainerFragment;
import com.ironsource.appmanager.ui.fragments.base.BaseIntroFragment;
import com.ironsource.appmanager.ui.listeners.IBackPressConsumer;
import com.ironsource.appmanager.ui.listeners.OnScreenFinishedListener;
import com.ironsource.appmanager.utils.ActivityUtils;
import com.ironsource.appmanager.utils.ColorUtils;
import com.ironsource.appmanager.utils.FlowTypeTracker;
import com.ironsource.appmanager.utils.StatusBarUtils;

import java.util.ArrayList;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;

/**
 * A base activity that is used by other root post OOBE activities.
 */
@ContentView(R.layout.activity_post_oobe)
public abstract class BasePostOOBEActivity extends RoboFragmentActivity
        implements ProductFeedProvider, OnScreenFinishedListener {

  private static final String TAG_INTRO_FRAGMENT = "TAG_INTRO_FRAGMENT";
  private static final String TAG_APP_FEEDS_CONTAINER_FRAGMENT = "TAG_APP_FEEDS_CONTAINER_FRAGMENT";

  private static final String STATE_CURRENT_SCREEN = "com.ironsource.STATE_CURRENT_SCREEN";
  private static final String STATE_IS_SHOW_ACTIVITY_ALLOWED = "com.ironsource.STATE_IS_SHOW_ACTIVITY_ALLOWED";

  private EScreen mCurrentScreen;

  private ProductFeedEngagementState mProductFeedEngagementState;

  /**
   * Evaluated once for a new instance, then carried across recreation, so isShowingActivityAllowed
   * is not asked again after a configuration change.
   */
  protected boolean mIsShowingActivityAllowed;

  public static final String EXTRA_FROM_NOTIFICATION = "com.ironsource.appmanager.EXTRA_FROM_NOTIFICATION";

  private enum EScreen {

    NO_SCREEN, INTRO, SELECT_APPS, FINISH
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppLogger.logEntry();

    boolean isNewInstance = (savedInstanceState == null);
    mIsShowingActivityAllowed = isNewInstance ? isShowingActivityAllowed() :
            savedInstanceState.getBoolean(STATE_IS_SHOW_ACTIVITY_ALLOWED);

    // When not allowed, the window is not set up and no screen is shown.
    if (mIsShowingActivityAllowed) {
      ActivityUtils.setupWindow(this);

      // A new instance starts at NO_SCREEN and showRelevantScreen moves it to INTRO. On recreation
      // the fragment manager restores the fragments, so only the screen enum and engagement state
      // are read back.
      if (isNewInstance) {
        mCurrentScreen = EScreen.NO_SCREEN;
        //handle screen display
        showRelevantScreen();
        // The flow type is tracked only on first creation, not on recreation.
        FlowTypeTracker.trackFlowType(getFlowType());
      } else {
        AppLogger.debug("restoring screen");
        mCurrentScreen = (EScreen) savedInstanceState.getSerializable(STATE_CURRENT_SCREEN);
        mProductFeedEngagementState = ProductFeedEngagementState.restore(savedInstanceState);
      }
    }
  }


  @Override
  protected void onDestroy() {
    AppLogger.logEntry();
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(STATE_IS_SHOW_ACTIVITY_ALLOWED, mIsShowingActivityAllowed);
    outState.putSerializable(STATE_CURRENT_SCREEN, mCurrentScreen);

    // Engagement state is written only when one has been set.
    if (mProductFeedEngagementState != null) {
      mProductFeedEngagementState.save(outState);
    }
  }

  @Override
  public void onBackPressed() {
    final FragmentManager fm = getSupportFragmentManager();
    final int fragmentCount = fm.getBackStackEntryCount();
    final Fragment fragmentToTalkTo = fm.getFragments().get(fragmentCount);

    //try communicating with the fragment in order to see whether it needs to handle back press
    final IBackPressConsumer backPressConsumer =
            (fragmentToTalkTo instanceof IBackPressConsumer ? (IBackPressConsumer)
                    fragmentToTalkTo : null);
    final boolean shouldConsumeBackPress =
            (backPressConsumer != null && backPressConsumer.handleBackPressed());

    // Screen steps: NO_SCREEN ignores back, INTRO leaves the activity, SELECT_APPS returns to
    // INTRO.
    if (!shouldConsumeBackPress) {
      //wasn't consumed, should be handled by activity
      switch (mCurrentScreen) {
        case NO_SCREEN:
          break;
        case INTRO:
          mCurrentScreen = EScreen.NO_SCREEN;
          super.onBackPressed();
          break;
        case SELECT_APPS:
          mCurrentScreen = EScreen.INTRO;
          // Undoes the back-stacked add of the feeds container, which uncovers the intro fragment.
          // The intro fragment was placed by replace without a back stack entry, so it stays.
          fm.popBackStack();

          // Status bar coloring applies only from Lollipop on.
          if (SdkVersionUtils.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            //color the status bar back to its corresponding color
            StatusBarUtils.setStatusBarColor(this, ColorUtils.getStatusBarColor());
          }
          break;
        default:
          super.onBackPressed();
      }
    } else {
      AppLogger.debug("fragment " + fragmentToTalkTo.getTag() + " consumed back press");
    }
  }

  @Override
  public void onScreenFinished() {
    // Each finished screen advances the flow exactly one step.
    showRelevantScreen();
  }


  @Override
  public void setProductFeedEngagementState(ProductFeedEngagementState productFeedEngagementState) {
    mProductFeedEngagementState = productFeedEngagementState;
  }

  @Override
  public ProductFeedEngagementState getProductFeedEngagementState() {
    return mProductFeedEngagementState;
  }

  /**
   * @return {@code true} if the user has finished the flow with selected apps.
   */
  protected boolean isAppSelectionCompleted() {
    // FINISH is set only when at least one app was selected, so finishing with none returns false.
    return mCurrentScreen == EScreen.FINISH;
  }

  /**
   * Called when the user has finished app selection in the post OOBE flow.
   */
  protected void onAppSelectionComplete() {
    // Requires the engagement state to have been set through setProductFeedEngagementState before
    // this step.
    ArrayList<AppData> selectedApps = mProductFeedEngagementState.getSelectedApps();

    if (selectedApps.size() > 0) {
      mCurrentScreen = EScreen.FINISH;
      //report the selected apps before finishing this activity
      final OffersRequestBuilder offersRequestBuilder = new OffersRequestBuilder(
              "AppCloud").setSilent(false)
              .setSource("post OOBE");
      // Unlike the background install path, this request is not silent and is tagged with the
      // "post OOBE" source.
      AppSelectionReporter.reportSelectedApps(getClass(), selectedApps, offersRequestBuilder);

    } else {
      //no applications have selected
      AppSelectionReporter.reportNoAppsSelected(getClass());
    }

    // The activity finishes whether or not any apps were chosen.
    finishWithFadeOut();
  }

  /**
   * Determines the activity's screen state.
   */
  private void showRelevantScreen() {
    // NO_SCREEN goes to INTRO, INTRO goes to SELECT_APPS, and SELECT_APPS completes the selection.
    // FINISH has no case, so nothing happens there.
    switch (mCurrentScreen) {

      case NO_SCREEN:
        final Bundle args = new Bundle();

        final int requestCode = getFeedRequestCode();
        final String feedGUID = getFeedGUID();

        // The intro fragment receives the request code, the GUID (which may be null) and the cache
        // TTL as arguments.
        args.putInt("com.ironsource.appmanager.EXTRA_PRODUCT_FEED_REQUEST_CODE", requestCode);
        args.putString("com.ironsource.appmanager.EXTRA_FEED_GUID", feedGUID);
        args.putLong("com.ironsource.appmanager.EXTRA_FEED_CACHE_TTL", getFeedTTL());

        final BaseIntroFragment introFragment = createIntroFragment();
        introFragment.setArguments(args);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, introFragment, TAG_INTRO_FRAGMENT)
                .commit();
        // Commit runs later, so the state names the screen that has been scheduled rather than one
        // already shown.
        mCurrentScreen = EScreen.INTRO;
        break;
      case INTRO:
        //app selection fragment container
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.container, AppFeedsContainerFragment.newInstance(),
                        TAG_APP_FEEDS_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
        mCurrentScreen = EScreen.SELECT_APPS;
        break;
      case SELECT_APPS:
        onAppSelectionComplete();
        break;
    }
  }

  private void finishWithFadeOut() {
    finish();
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * @return the flow type.
   * @see com.ironsource.appmanager.utils.FlowTypeTracker
   */
  protected abstract String getFlowType();

  /**
   * @return the request code of the feed.
   */
  protected abstract int getFeedRequestCode();

  /**
   * @return the feed's GUID, or {@code null} if not applicable.
   */
  protected abstract String getFeedGUID();

  /**
   * @return the feed cache time to live.
   */
  protected abstract long getFeedTTL();

  /**
   * @return {@code true} if this activity is allowed to open.
   */
  protected abstract boolean isShowingActivityAllowed();

  /**
   * @return the initial intro {@link BaseIntroFragment} to be shown in the intro screen.
   */
  protected abstract BaseIntroFragment createIntroFragment();
}
