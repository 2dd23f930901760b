package com.ironsource.appmanager.ui.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A basic {@link Fragment} that does two things: inflates its layout from a specified resource id,
 * and calls a hook to perform {@link View} binding on its children by id.
 * <p/>
 * To use this class, simply override {@link #getLayoutResId()} to specify the layout resource
 * this Fragment should inflate.
 * <p/>
 * If you need to linked views by their ids, use {@link #bindViews(View)} to link all fields you need.
 */
public abstract class LayoutFragment extends Fragment {
    /**
     * Return the id of this {@link Fragment}'s layout resource.
     *
     * @return the layout resource id to inflate
     */
    protected abstract int getLayoutResId();

    /*
     * Implements the Fragment's onCreateView, but marks it as final, because it should always:
     * 1. return the result of LayoutInflater.inflate
     * 2. use the LayoutResId returned by getLayoutResId
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Attaching it here as well fails, since the child would already have a parent.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, so subclasses that call super.onViewCreated first have them ready
        // for the rest of their setup.
        bindViews(view);
    }

    /**
     * This method is called after the layout has been inflated and the Fragment's inflated view has
     * been created
     *
     * @param view the inflated view to bind to
     */
    protected void bindViews(View view) {
        // nothing to bind by default
    }
}
