/*
 * Receives the stored download record for a shortcut's package and decides how
 * PlayShortcutFragment continues: with a record it marks the click and launches from it, and
 * without one it opens Google Play by package name.
 */
package com.ironsource.appmanager.ui.fragments;

import com.ironsource.apeapi.internal.util.UrlUtils;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EPlayDownloadStatus;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;

class ShortcutResolveCallback implements com.base.data.db.async.listeners.OnCompleteListener<PlayDownloadDBItem> {

    final PlayShortcutFragment fragment;
    final String packageName;
    final PlayDownloadRepository repository;

    ShortcutResolveCallback(PlayShortcutFragment fragment, PlayDownloadRepository repository, String packageName){
        this.fragment = fragment;
        this.repository = repository;
        this.packageName = packageName;
    }

    @Override
    public void onComplete(PlayDownloadDBItem item) {
        boolean itemExists = (item != null);

        if (itemExists) {
            item.setClickTime(System.currentTimeMillis());
            item.setDownloadStatus(EPlayDownloadStatus.SHORTCUT_CLICKED);
            // The update starts with no completion listener and the launch does not wait for it,
            // so launchFromItem works from the in-memory item just changed.
            repository.updateAsync(item, null);
            fragment.launchFromItem(item);
        } else {
            Logger.logError("item does not exist in DB. launch app in Google Play to avoid getting stuck here");
            String playUrl = UrlUtils.buildMarketUrl(packageName);
            fragment.openPlayUrl(playUrl);
        }
    }
}
