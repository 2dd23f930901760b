package com.ironsource.appmanager.ui.views;

/**
 * Allows an external class to be notified when an {@link ObservableScrollView}'s scroll position changes
 */
public interface ScrollViewListener {

    /**
     * Called on every scroll change with the new x and y offsets and the previous ones.
     */
    void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy);
}
