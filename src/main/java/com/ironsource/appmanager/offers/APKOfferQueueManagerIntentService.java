/*
 * Runs queued direct APK downloads one at a time through the system DownloadManager. The static
 * helpers start this IntentService with a command number (1 enqueue, 2 cancel, 3 check), and
 * onHandleIntent dispatches on it, handling each intent in turn on the service's worker thread.
 * The database row id of the offer being executed is kept in the prefs under
 * KEY_CURRENT_EXECUTING_OFFER, and -1 means idle. Enqueuing writes a PENDING_DOWNLOAD row and
 * starts the first pending row when idle. The check command inspects the current row, frees the
 * slot if it finds a problem, and moves on to the next pending row.
 */
package com.ironsource.appmanager.offers;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.apeapi.model.AppInfo;
import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.PackageUtils;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.AndroidHelper;
import com.ironsource.appmanager.oobe2.PrefsHolder;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;

import java.util.Date;
import java.util.List;

public class APKOfferQueueManagerIntentService
  extends IntentService
{
  public APKOfferQueueManagerIntentService()
  {
    super(APKOfferQueueManagerIntentService.class.getSimpleName());
  }
  
  @Override
  protected void onHandleIntent(Intent intent)
  {
    // A missing command reads as -1, and it falls to default along with any other unknown number,
    // so the intent is ignored.
    int command = intent.getIntExtra("com.ironsource.appmanager.EXTRA_COMMAND", -1);
    Logger.logDebug("command = " + command);
    switch (command)
    {
    case 1: 
      addOfferToDb(intent);
      return;
    case 2: 
      handleCancelDownload(intent);
      return;
    case 3: 
      checkExecutingOffer();
      return;
    default: 
      return;
    }
  }
  
  public static void cancelDownload(DirectDownloadDBItem item)
  {
    Intent intent = new Intent(MainApplication.getAppContext(), APKOfferQueueManagerIntentService.class);
    intent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 2);
    intent.putExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM", item);
    MainApplication.getAppContext().startService(intent);
  }
  
  public static void enqueueOffer(AppInfo appInfo, OfferOptions options)
  {
    Intent intent = new Intent(MainApplication.getAppContext(), APKOfferQueueManagerIntentService.class);
    intent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 1);
    intent.putExtra("com.ironsource.appmanager.EXTRA_LEAN_APP_DATA", appInfo);
    intent.putExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS", options);
    MainApplication.getAppContext().startService(intent);
  }
  
  public static void checkCurrentOffer()
  {
    Intent intent = new Intent(MainApplication.getAppContext(), APKOfferQueueManagerIntentService.class);
    intent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 3);
    MainApplication.getAppContext().startService(intent);
  }
  
  /**
   * Both extras are dereferenced without checks, so a caller must set both; the new row always
   * starts as PENDING_DOWNLOAD and is then picked up by startNextIfIdle.
   */
  private void addOfferToDb(Intent intent)
  {
    AppInfo appInfo = (AppInfo)intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_LEAN_APP_DATA");
    OfferOptions options = (OfferOptions)intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS");
    Logger.logDebug("adding APKDownloadDBItem to DB");
    DirectDownloadDBItem item = new DirectDownloadDBItem(appInfo.getCatalog(), appInfo.getClickUrl(), appInfo.getDeliveryUrl(), appInfo.getPackageName(), options.getLabel(), appInfo.isPreselected(), appInfo.getTitle(), options.isEnabled(), EDirectDownloadStatus.PENDING_DOWNLOAD, appInfo.getPrimarySignature(), appInfo.getSecondarySignature(), appInfo.getReportProperties());
    DirectDownloadManager.getsInstance().getDirectDownloadRepository().create(item);
    startNextIfIdle();
  }
  
  private void handleCancelDownload(Intent intent)
  {
    DirectDownloadDBItem item = (DirectDownloadDBItem)intent.getSerializableExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM");
    Logger.logDebug("marking as available for execution");
    // The slot is freed before the DownloadManager check. When the downloads provider is disabled,
    // the method returns with the queue idle and without calling removeDownload, and nothing
    // starts until a later enqueue calls startNextIfIdle.
    clearExecutingOffer();
    boolean isDownloadManagerEnabled = AndroidHelper.isPackageEnabled(MainApplication.getAppContext(), "com.android.providers.downloads");
    Logger.logDebug("isDownloadManagerEnabled = " + isDownloadManagerEnabled);
    if (!isDownloadManagerEnabled)
    {
      SparseArray<String> dimensions = new SparseArray<String>();
      dimensions.put(15, "downloadManager component disabled");
      AnalyticsManager.getInstance().sendConversion("download - aborted", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), dimensions);
      return;
    }
    DirectDownloadManager.getsInstance().removeDownload(item);
    Logger.logDebug("removed " + item.getTitle() + " from download manager");
    startNextIfIdle();
  }
  
  private void checkExecutingOffer()
  {
    Logger.logCalled();
    long offerId = PrefsHolder.getPrefs().getLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);
    if (offerId == -1L)
    {
      Logger.logDebug("no current executing offer. do nothing");
      return;
    }
    Logger.logDebug("currentExecutedOffer:" + offerId);
    DirectDownloadDBItem item = DirectDownloadManager.getsInstance().getDirectDownloadRepository().get(offerId);
    // The checks run in order and stop at the first one that reports a problem. isItemMissing must
    // come first because the others dereference the item, and a status repaired by
    // fixInstalledStatus also counts as a problem, so the slot is freed.
    boolean problemFound = isItemMissing(item);
    if (!problemFound)
    {
      problemFound = fixInstalledStatus(item);
      if (!problemFound)
      {
        problemFound = checkFailedDownload(item);
        if (!problemFound) {
          problemFound = checkExpiredOffer(item);
        }
      }
    }
    if (problemFound)
    {
      Logger.logDebug("detected problem. restore");
      clearExecutingOffer();
      startNextIfIdle();
      return;
    }
    Logger.logDebug("no problems detected. do nothing");
  }
  
  private void startNextIfIdle()
  {
    // Idle means the prefs hold -1; any other id means an offer is still executing, and new rows
    // stay queued behind it.
    boolean isIdle = PrefsHolder.getPrefs().getLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L) == -1L;
    Logger.logDebug("isAvailableForExecution = " + isIdle);
    if (isIdle) {
      startNextOffer();
    }
  }
  
  private void startNextOffer()
  {
    DirectDownloadDBItem item = findNextPendingItem();
    if (item != null)
    {
      // The id is stored before the download is enqueued, so a check command handled afterwards
      // finds this row as the current offer.
      PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", item.getId());
      enqueueDownload(item);
      return;
    }
    Logger.logDebug("directDownloadDBItem == null . no more pending items");
  }
  
  private DirectDownloadDBItem findNextPendingItem()
  {
    // The first row of the PENDING_DOWNLOAD list, in the order the repository returns it, runs
    // next; a null or empty list means the queue is drained.
    List<DirectDownloadDBItem> pendingItems = DirectDownloadManager.getsInstance().getDirectDownloadRepository().getDBItemsListByDownloadStatusBlocking(EDirectDownloadStatus.PENDING_DOWNLOAD);
    if ((pendingItems == null) || (pendingItems.isEmpty())) {
      return null;
    }
    return pendingItems.get(0);
  }
  
  private void enqueueDownload(DirectDownloadDBItem item)
  {
    Logger.logDebug("url:" + item.getDeliveryUrl());
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getDeliveryUrl()));
    int networkTypes;
    // With the config flag off, only Wi-Fi is allowed, so the request does not run over mobile
    // data.
    if (APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.appDownloadOnMobileNetworkEnabled))
    {
      networkTypes = DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI;
      Logger.logDebug("download over mobile network is enabled");
    }
    else
    {
      networkTypes = DownloadManager.Request.NETWORK_WIFI;
    }
    request.setAllowedNetworkTypes(networkTypes);
    Logger.logDebug("isNetworkAccessOverRoamingAllowed = true");
    request.setAllowedOverRoaming(true);
    if (!TextUtils.isEmpty(item.getTitle())) {
      request.setTitle(item.getTitle());
    }
    if (item.isSilent()) {
      // Silent offers show no download notification.
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
    }
    // The triggered conversion is sent before the request is handed to DirectDownloadManager, so
    // it is reported even if that hand-off throws.
    AnalyticsManager.getInstance().sendConversion("download - triggered", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), null);
    DirectDownloadManager.getsInstance().downloadDirectAndUpdateDBBlocking(request, item);
  }
  
  private void clearExecutingOffer()
  {
    Logger.logCalled();
    PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);
  }
  
  private boolean isItemMissing(DirectDownloadDBItem item)
  {
    if (item == null)
    {
      Logger.logDebug("unexpected state: directDownloadDBItem is null");
      Logger.logException(new IllegalStateException("unexpected state: directDownloadDBItem is null"));
      return true;
    }
    Logger.logDebug("directDownloadDBItem is not null. package:" + item.getPackageName());
    return false;
  }
  
  /**
   * An installed package whose row is neither INSTALL_SUCCESS nor LAUNCHED is marked
   * INSTALL_SUCCESS and saved, and returning true frees the slot. Example: a DOWNLOAD_COMPLETE row
   * whose package is now installed becomes INSTALL_SUCCESS.
   */
  private boolean fixInstalledStatus(DirectDownloadDBItem item)
  {
    boolean isInstalled = PackageUtils.isPackageInstalled(MainApplication.getAppContext(), item.getPackageName());
    EDirectDownloadStatus status = item.getDownloadStatus();
    Logger.logDebug("directDownloadStatus = " + status.toString() + ", isPackageInstalled = " + isInstalled);
    if ((isInstalled) && (status != EDirectDownloadStatus.INSTALL_SUCCESS) && (status != EDirectDownloadStatus.LAUNCHED))
    {
      Logger.logDebug("detected package installed while directDownloadDBItem status is " + status.toString() + ". updating directDownloadDBItem status");
      item.setDownloadStatus(EDirectDownloadStatus.INSTALL_SUCCESS);
      DirectDownloadManager.getsInstance().getDirectDownloadRepository().update(item);
      return true;
    }
    return false;
  }
  
  /**
   * Only a row that is still DOWNLOAD_IN_PROGRESS and whose package is not installed gets checked
   * against its DownloadManager entry. A STATUS_FAILED entry marks the row FAILED and sends error
   * and conversion reports; removeDownload is not called here.
   */
  private boolean checkFailedDownload(DirectDownloadDBItem item)
  {
    boolean failed = false;
    boolean isInstalled = PackageUtils.isPackageInstalled(MainApplication.getAppContext(), item.getPackageName());
    EDirectDownloadStatus status = item.getDownloadStatus();
    Logger.logDebug("directDownloadStatus = " + status.toString() + ", isPackageInstalled = " + isInstalled);
    if ((!isInstalled) && (status == EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS))
    {
      Cursor cursor = queryDownload(item);
      if (cursor != null)
      {
        if ((cursor.moveToFirst()) && (DownloadManager.STATUS_FAILED == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))))
        {
          item.setDownloadStatus(EDirectDownloadStatus.FAILED);
          DirectDownloadManager.getsInstance().getDirectDownloadRepository().update(item);
          int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
          int reasonCode;
          // A missing reason column puts -1 into the reports, for example "failure reason code:
          // -1".
          if (reasonIndex == -1) {
            reasonCode = -1;
          } else {
            reasonCode = cursor.getInt(reasonIndex);
          }
          String reason = "failure reason code: " + reasonCode;
          ErrorInfo errorInfo = new ErrorInfo("failed download", reason, "flow offers");
          AnalyticsManager.getInstance().sendError(errorInfo);
          SparseArray<String> dimensions = new SparseArray<String>();
          dimensions.put(15, reason);
          AnalyticsManager.getInstance().sendConversion("download - fail", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), dimensions);
          Logger.logDebug("detected download failed.  reasonCode: " + reasonCode);
          failed = true;
        }
        cursor.close();
      }
    }
    return failed;
  }
  
  /**
   * Returns true when the row is older than the configured TTL, unless it is an in-progress
   * download that the DownloadManager still shows as alive. Example: with a TTL of 600000 ms and a
   * row last modified 660000 ms ago, 660000 > 600000, so the row is past the TTL. Rows in any
   * status other than DOWNLOAD_IN_PROGRESS, DOWNLOAD_COMPLETE or FAILED, such as INSTALL_SUCCESS,
   * LAUNCHED or PENDING_DOWNLOAD, match no branch below and return true with no reports.
   */
  private boolean checkExpiredOffer(DirectDownloadDBItem item)
  {
    boolean expired = true;
    int reasonCode = -1;
    EDirectDownloadStatus status = item.getDownloadStatus();
    Date lastModified = item.getLastModified();
    Logger.logDebug("directDownloadDBItem lastModifiedDate:  " + lastModified.toString());
    if (System.currentTimeMillis() - lastModified.getTime() > APEAPIManager.INSTANCE.getConfigLoader().getLong(OobeConfig.apkOfferExecutionTtlMills))
    {
      Logger.logDebug("detected last modified time is too old, so should be considered as failure  " + lastModified.toString());
      SparseArray<String> errorDimensions = new SparseArray<String>();
      errorDimensions.put(2, item.getPackageName());
      // The clone is taken before the cursor's status and reason are added, so those values go
      // only to the error report, while the conversion gets its own TTL text.
      SparseArray<String> conversionDimensions = errorDimensions.clone();
      conversionDimensions.put(15, "execution TTL expired");
      if (status == EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS)
      {
        Cursor cursor = queryDownload(item);
        // A null cursor leaves expired true, and an empty cursor sets it true. Either way the
        // download is treated as failed and removed.
        if (cursor != null)
        {
          boolean isDead;
          if (cursor.moveToFirst())
          {
            // reasonCode stays -1 when the reason column is absent, and -1 matches none of the
            // three paused reasons, so such a paused download counts as dead.
            int statusCode = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reasonIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            if (reasonIndex != -1) {
              reasonCode = cursor.getInt(reasonIndex);
            }
            switch (statusCode)
            {
            // pending or running: the download is still alive
            case DownloadManager.STATUS_PENDING: 
            case DownloadManager.STATUS_RUNNING: 
              isDead = false;
              break;
            // paused while waiting to retry, for a network or for Wi-Fi: still alive
            case DownloadManager.STATUS_PAUSED: 
              // Example: STATUS_PAUSED with PAUSED_QUEUED_FOR_WIFI gives isDead false, so the
              // offer keeps its slot past the TTL, while PAUSED_UNKNOWN gives true.
              isDead = (reasonCode != DownloadManager.PAUSED_WAITING_TO_RETRY) && (reasonCode != DownloadManager.PAUSED_WAITING_FOR_NETWORK) && (reasonCode != DownloadManager.PAUSED_QUEUED_FOR_WIFI);
              break;
            default: 
              isDead = true;
              break;
            }
            Logger.logDebug("statusCode = " + statusCode + ", reasonCode = " + reasonCode);
            errorDimensions.put(10, "statusCode = " + statusCode);
            errorDimensions.put(15, "reasonCode = " + reasonCode);
          }
          else
          {
            isDead = true;
          }
          cursor.close();
          // A live download sets expired to false here, which skips the reports and removal below
          // and makes the method return false.
          expired = isDead;
        }
        if (expired)
        {
          AnalyticsManager.getInstance().sendConversion("download - fail", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), conversionDimensions);
          ErrorInfo errorInfo = new ErrorInfo("failed download", "execution TTL expired", "flow offers");
          errorInfo.withDimensions(errorDimensions);
          AnalyticsManager.getInstance().sendError(errorInfo);
          DirectDownloadManager.getsInstance().removeDownload(item);
        }
      }
      else if (status == EDirectDownloadStatus.DOWNLOAD_COMPLETE)
      {
        // A completed download that is still not installed once the TTL has passed is reported as
        // an install failure and removed.
        AnalyticsManager.getInstance().sendConversion("install - fail", item.getPackageName(), item.getFeatureName(), "apk", item.getCatalog(), item.isPreselected(), conversionDimensions);
        ErrorInfo errorInfo = new ErrorInfo("failed install", "execution TTL expired", "flow installer");
        errorInfo.withDimensions(errorDimensions);
        AnalyticsManager.getInstance().sendError(errorInfo);
        DirectDownloadManager.getsInstance().removeDownload(item);
      }
      else if (status == EDirectDownloadStatus.FAILED)
      {
        // A FAILED row here is logged as an unexpected state and nothing is removed, but expired
        // stays true, so the caller frees the slot.
        Logger.logDebug("unexpected state: current offer executed directDownloadStatus = FAILED ");
        Logger.logException(new IllegalStateException("unexpected state: current offer executed directDownloadStatus = FAILED "));
      }
    }
    else
    {
      expired = false;
    }
    return expired;
  }
  
  private Cursor queryDownload(DirectDownloadDBItem item)
  {
    DownloadManager.Query query = new DownloadManager.Query();
    // The row's stored enqueue id selects its DownloadManager entry; callers handle a null cursor
    // and close any non-null one.
    query.setFilterById(item.getRequestDownloadEnqueueId());
    return ((DownloadManager)MainApplication.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
  }
}
