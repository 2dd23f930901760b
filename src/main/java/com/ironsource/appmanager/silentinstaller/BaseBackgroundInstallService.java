package com.ironsource.appmanager.silentinstaller;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.Feed;
import com.ironsource.apeapi.model.FeedResponse;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.OfferOptions;
import com.ironsource.appmanager.offers.OffersExecutionIntentService;

import java.util.ArrayList;
import java.util.List;

/**
 * The base service class for app install services that does not require user's participation.
 */
public abstract class BaseBackgroundInstallService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    // This is a started service only; returning null means clients cannot bind to it.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.logCalled();
    // TextUtils.isEmpty treats null and "" alike. Without a feed GUID the service stops at once
    // and handleIntent is never called.
    if (TextUtils.isEmpty(getFeedGUID())) {
      Logger.logDebug("no matching " + "feedGUID" + " has found for " + getFeedName() + " feed");
      finishService();
    } else {
      handleIntent(intent);
    }

    // START_NOT_STICKY: if the process is killed, the system does not restart the service until
    // another explicit start arrives.
    return START_NOT_STICKY;
  }

  /**
   * Handles the given {@code intent}. Should execute the required logic here and then call
   * {@link #finishService()}.
   *
   * @param intent the intent that describes this request.
   */
  protected abstract void handleIntent(Intent intent);

  /**
   * Gathers the items accepted by shouldHandleItem from every feed. It queues them all as one
   * silent offers request, then calls onItemsQueued and stops the service.
   */
  protected void handleProductFeed(FeedResponse productFeed) {
    Logger.logCalled();
    if(productFeed == null) {
      Logger.logDebug("no product feed to handle");
    } else {
      final List<Feed> feedsList = productFeed.getFeeds();
      // Only a null feeds list counts as invalid. A non-null empty list still takes the queueing
      // path.
      final boolean hasValidFeeds = feedsList != null;

      Logger.logDebug("hasValidFeeds:" + hasValidFeeds);

      if(hasValidFeeds) {
        final List<AppData> appDataItemsToHandleList = new ArrayList<>();
        for(final Feed appFeed : feedsList) {
          final List<AppData> appsList = appFeed.getApps();
          for(AppData appData : appsList) {
            if(shouldHandleItem(appData)) {
              appDataItemsToHandleList.add(appData);
            }
          }
        }

        Logger.logInfo("appDataItemsToHandleList.size = " + appDataItemsToHandleList.size());
        final OfferOptions offerOptions = new OfferOptions(
                "AppCloud").setEnabled(true)
                .setLabel(getFeedName());
        // Runs even when no item passed the filter, so an empty list can be queued and
        // onItemsQueued still fires.
        OffersExecutionIntentService.startExecution(appDataItemsToHandleList, offerOptions);
        onItemsQueued();

      } else {
        // Reported only for a null feeds list, under the subclass's feed title.
        AnalyticsManager.getInstance().sendError(new ErrorInfo(
                "failed to get feed",
                "no valid feeds",
                getFeedTitle()));
      }

      // Both the queued path and the error path stop the service here.
      finishService();
    }
  }

  /**
   * A callback that gets invoked after queueing all items from a product feed in order to
   * perform any post-queuing actions, if needed
   */
  protected abstract void onItemsQueued();

  /**
   * Checks whether the given {@code appData} suggest an item that can be installed of this
   * background session's specific purpose.
   *
   * @return {@code true} if the item can be handled and should be installed, {@code false}
   *         otherwise.
   */
  protected abstract boolean shouldHandleItem(AppData appData);

  /**
   * Stops this service.
   */
  protected void finishService() {
    Logger.logCalled();
    stopSelf();
  }

  /**
   * Returns the feed's name.
   *
   * @return A {@link String} which represents this feed's name.
   */
  protected abstract String getFeedName();

  /**
   * Returns the feed title, used for the failed to get feed analytics event.
   * @return A {@link String} which represents this feed's title.
   */
  protected abstract String getFeedTitle();

  /**
   * Returns the feed request code.
   *
   * @return An {@code int} which represents this feed's request code.
   */
  protected abstract int getRequestCode();

  /**
   * Returns the feed GUID.
   *
   * @return The string feed GUID. If not available should return null or an empty string.
   */
  protected abstract String getFeedGUID();

}
