package com.ironsource.appmanager.ui.views;

/**
 * Defines the mode used by the view which affects how views are drawn
 * {@link SelectableAppView}
 */
public enum SelectableAppView$EViewMode {
    
    /** The view is displaying app selection mode */
    MODE_APP_SELECTION,
    
    /** The view is displaying summary mode */
    MODE_SUMMARY,

}
