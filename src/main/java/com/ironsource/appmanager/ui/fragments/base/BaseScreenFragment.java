package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ironsource.appmanager.ui.interfaces.FlowListener;
import com.ironsource.appmanager.ui.interfaces.Readiness;

/**
 * A basic base class for a Fragment to be displayed as part of a full-screen flow, such as
 * OOBE and Post OOBE.
 */
public abstract class BaseScreenFragment extends LayoutFragment implements Readiness {
    protected FlowListener screenListener;

    @Override
    public boolean isReady() {
        // Never ready by default. Subclasses override this when they can report readiness.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.screenListener = (FlowListener) activity;
        } catch (ClassCastException cce) {
            // The host activity must implement FlowListener. Attaching to any other activity fails
            // here with the activity named.
            throw new ClassCastException(activity.toString() + " must implement OnScreenFinishedListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        // swallow touch events here, so that they are not forwarded to the views underneath
        // this screen.
        view.setClickable(true);
    }
}
