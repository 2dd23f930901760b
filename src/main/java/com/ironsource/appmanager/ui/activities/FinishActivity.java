package com.ironsource.appmanager.ui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.app.DelayedInstallHelper;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.OrientationLocker;
import com.ironsource.appmanager.oobe2.StatusBarHelper;
import com.ironsource.appmanager.oobe2.ThemeColors;

/**
 * The finish activity.
 */
public class FinishActivity extends AppCompatActivity implements NameSource {

  /**
   * Set once DelayedInstallHelper has run. Both onUserLeaveHint and onPause can reach the
   * helper, and it must run only once.
   */
  private boolean mIsActivityFinishingHandled;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //apply theme
    setContentView(R.layout.activity_screen_finish);
    getWindow().getDecorView().setBackgroundColor(ThemeColors.getPrimaryColor());
    StatusBarHelper.setStatusBarColor(this, ThemeColors.getPrimaryDarkColor());

    OrientationLocker.lockPortrait(this);

    //init Views
    final View finishCheckIV = findViewById(R.id.finish_checkIV);

    Button exitButton = (Button)findViewById(R.id.finish_exitButton);
    exitButton.setTextColor(ThemeColors.getPrimaryColor());

    exitButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Tracked before finishing so the event is recorded while the activity is still alive.
        AnalyticsManager.getInstance().sendScreenWithDimensions("post finish dummy screen", null);
        finishWithFadeOut();
      }
    });

    //animate the check icon once it has been laid out
    finishCheckIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // Global layout fires on every layout pass. Removing the listener first makes the pulse
        // play only once.
        finishCheckIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        AnimatorSet animatorSet = new AnimatorSet();
        // Keyframes are evenly spaced. Over 1000 ms, scale grows to 1.13 by about 333 ms, dips to
        // 0.95 by about 667 ms, and settles at 1 at 1000 ms. It starts 300 ms after the first
        // layout.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(finishCheckIV, "scaleX", 1.f, 1.13f, 0.95f, 1.f),
                ObjectAnimator.ofFloat(finishCheckIV, "scaleY", 1.f, 1.13f, 0.95f, 1.f));
        animatorSet.setStartDelay(300);
        animatorSet.setDuration(1000).start();
      }
    });
  }

  @Override
  protected void onUserLeaveHint() {
    Logger.logCalled();
    // Leaving through Home finishes the activity. The handler runs before finish, so the flag
    // makes the later finishing onPause skip it.
    handleActivityFinishingIfNeeded();

    finishWithFadeOut();
    super.onUserLeaveHint();
  }

  @Override
  protected void onPause() {
    Logger.logCalled();
    // Only a real finish triggers handling. A pause that does not end the activity leaves it for
    // later.
    if (isFinishing()) {
      handleActivityFinishingIfNeeded();
    }
    super.onPause();
  }

  @Override
  protected void onStart() {
    super.onStart();

    AnalyticsManager.getInstance().sendScreenWithDimensions(getName(), null);
  }

  @Override
  public void onBackPressed() {
    // Back uses the same fade-out exit instead of the default transition.
    finishWithFadeOut();
  }

  @Override
  public String getName() {
    return "finish";
  }

  final void finishWithFadeOut() {
    finish();
    // overridePendingTransition must follow finish() for the fade to apply to this exit.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  /**
   * To be called whenever this activity is finishing, handled only once.
   */
  private void handleActivityFinishingIfNeeded() {
    if (!mIsActivityFinishingHandled) {
      DelayedInstallHelper.scheduleDelayedInstall(getIntent());
      mIsActivityFinishingHandled = true;
    }
  }
}
