/*
 * Callbacks that FeedState uses to report selection and data changes.
 */
package com.ironsource.appmanager.postoobe;

import com.ironsource.apeapi.model.AppData;

public interface FeedStateListener {

    void onItemSelectionChanged(AppData item, boolean isSelected);

    void onDataChanged();

}
