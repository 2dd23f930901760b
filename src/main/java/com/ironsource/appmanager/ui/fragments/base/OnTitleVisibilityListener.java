package com.ironsource.appmanager.ui.fragments.base;

/**
 * A callback interface from apps fragments to their hosts
 */
public interface OnTitleVisibilityListener {
    /**
     * The method called when title visibility changes
     *
     * @param visible whether the title is currently visible or not
     */
    void onTitleVisibilityChanged(boolean visible);
}
