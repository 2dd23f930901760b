/*
 * Decides whether offer shortcuts go into a folder, keeping the remote config value in preferences
 * from its first use.
 */
package com.ironsource.appmanager.app;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.appmanager.storage.KeyValueStore;
import com.ironsource.appmanager.oobe2.PrefsHolder;

public class ShortcutFolderSettings extends AbstractFlow {

    static boolean isAddShortcutsToFolderEnabled() {
        KeyValueStore prefs = PrefsHolder.getPrefs();
        boolean addShortcutsToFolderEnabled;
        // Only the first call reads remote config (default true) and stores the result, so later
        // calls use the stored value and ignore remote changes while the preference exists.
        if (!prefs.contains("com.ironsource.PREF_ADD_SHORTCUTS_TO_FOLDER_ENABLED")) {
            Boolean configValue = APEAPIManager.INSTANCE.getConfigLoader().getBoolean(ShortcutFolderConfig.placeShortcutInFolderEnabled);
            prefs.putBoolean("com.ironsource.PREF_ADD_SHORTCUTS_TO_FOLDER_ENABLED", configValue);
            addShortcutsToFolderEnabled = configValue;
        } else {
            addShortcutsToFolderEnabled = prefs.getBoolean("com.ironsource.PREF_ADD_SHORTCUTS_TO_FOLDER_ENABLED", true);
        }
        return addShortcutsToFolderEnabled;
    }
}
