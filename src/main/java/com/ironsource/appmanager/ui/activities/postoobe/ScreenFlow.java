package com.ironsource.appmanager.ui.activities.postoobe;

import android.content.Intent;
import android.os.Bundle;

/**
 * Manages a stateful and resumable sequence of screens.
 */
public interface ScreenFlow
{
    /**
     * Bundle keys written on save and read on recreation. Renaming them loses state saved under
     * the previous names.
     */
    public static final String STATE_IS_SHOW_ACTIVITY_ALLOWED = "com.ironsource.STATE_IS_SHOW_ACTIVITY_ALLOWED";
    public static final String STATE_CURRENT_SCREEN = "com.ironsource.STATE_CURRENT_SCREEN";

    boolean isFinished();

    void handleIntent(Intent intent);

    /* initial start, as well as state restoration */
    void initialize(Bundle savedInstanceState, String screenTag);

    boolean handleBackPress();

    void saveState(Bundle outState);

    /**
     * Returns false when there is no further screen to show.
     */
    boolean advance();
}
