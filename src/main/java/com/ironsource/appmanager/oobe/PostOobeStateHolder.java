package com.ironsource.appmanager.oobe;

import com.ironsource.appmanager.postoobe.FeedState;

/**
 * Represents a class capable of setting and retrieving the current {@link FeedState}
 */
public interface PostOobeStateHolder {

    /**
     * Set the current feed state.
     *
     * @param state the {@link FeedState}
     */
    void setState(FeedState state);

    /**
     * Get the current feed state.
     *
     * @return the current state.
     */
    FeedState getState();

}
