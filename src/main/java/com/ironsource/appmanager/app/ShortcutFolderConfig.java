package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.config.BooleanConfigKey;

/**
 * Whether the shortcuts of the offers are placed in a folder
 */
public interface ShortcutFolderConfig {
    /**
     * Remote config key whose default of true places shortcuts in a folder.
     */
    BooleanConfigKey placeShortcutInFolderEnabled = new BooleanConfigKey("placeShortcutInFolderEnabled", true);
}
