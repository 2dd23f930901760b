package com.ironsource.appmanager.offers;

import android.app.DownloadManager;
import android.app.IntentService;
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

/**
 * Runs direct APK offers one at a time. KEY_CURRENT_EXECUTING_OFFER holds the DB id of the offer
 * in progress, or -1 when idle, and every path that frees the slot goes through startNextIfIdle.
 * IntentService handles intents one after another on a single worker thread, so the
 * read-then-write steps on that key do not interleave within this service.
 */
public class APKOfferQueueManagerIntentService
  extends IntentService
{
  public APKOfferQueueManagerIntentService()
  {
    super(APKOfferQueueManagerIntentService.class.getSimpleName());
  }
  
  /**
   * Unknown or absent commands (default -1) are ignored.
   */
  @Override
  protected void onHandleIntent(Intent paramIntent)
  {
    int i = paramIntent.getIntExtra("com.ironsource.appmanager.EXTRA_COMMAND", -1);
    Logger.logDebug("command = " + i);
    switch (i)
    {
    case 1: 
      addOfferToDb(paramIntent);
      return;
    case 2: 
      handleCancelDownload(paramIntent);
      return;
    case 3: 
      checkExecutingOffer();
      return;
    default: 
      return;
    }
  }
  
  public static void cancelDownload(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    Intent localIntent = new Intent(MainApplication.getAppContext(), APKOfferQueueManagerIntentService.class);
    localIntent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 2);
    localIntent.putExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM", paramDirectDownloadDBItem);
    MainApplication.getAppContext().startService(localIntent);
  }
  
  public static void enqueueOffer(AppInfo paramAppInfo, OfferOptions paramOfferOptions)
  {
    Intent localIntent = new Intent(MainApplication.getAppContext(), APKOfferQueueManagerIntentService.class);
    localIntent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 1);
    localIntent.putExtra("com.ironsource.appmanager.EXTRA_LEAN_APP_DATA", paramAppInfo);
    localIntent.putExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS", paramOfferOptions);
    MainApplication.getAppContext().startService(localIntent);
  }
  
  public static void checkCurrentOffer()
  {
    Intent localIntent = new Intent(MainApplication.getAppContext(), APKOfferQueueManagerIntentService.class);
    localIntent.putExtra("com.ironsource.appmanager.EXTRA_COMMAND", 3);
    MainApplication.getAppContext().startService(localIntent);
  }
  
  private void addOfferToDb(Intent paramIntent)
  {
    AppInfo localAppInfo = (AppInfo)paramIntent.getSerializableExtra("com.ironsource.appmanager.EXTRA_LEAN_APP_DATA");
    OfferOptions localOfferOptions = (OfferOptions)paramIntent.getSerializableExtra("com.ironsource.appmanager.EXTRA_OFFERS_EXECUTOR_OPTIONS");
    Logger.logDebug("adding APKDownloadDBItem to DB");
    DirectDownloadDBItem localDirectDownloadDBItem = new DirectDownloadDBItem(localAppInfo.getCatalog(), localAppInfo.getClickUrl(), localAppInfo.getDeliveryUrl(), localAppInfo.getPackageName(), localOfferOptions.getLabel(), localAppInfo.isPreselected(), localAppInfo.getTitle(), localOfferOptions.isEnabled(), EDirectDownloadStatus.PENDING_DOWNLOAD, localAppInfo.getPrimarySignature(), localAppInfo.getSecondarySignature(), localAppInfo.getReportProperties());
    DirectDownloadManager.getsInstance().getDirectDownloadRepository().create(localDirectDownloadDBItem);
    startNextIfIdle();
  }
  
  private void handleCancelDownload(Intent paramIntent)
  {
    DirectDownloadDBItem localDirectDownloadDBItem = (DirectDownloadDBItem)paramIntent.getSerializableExtra("com.ironsource.appmanager.EXTRA_DIRECT_DOWNLOAD_DB_ITEM");
    Logger.logDebug("marking as available for execution");
    // The slot is cleared before the downloads-provider check, so the abort path also leaves the
    // service idle. That path neither removes the item nor starts the next offer.
    clearExecutingOffer();
    boolean bool = AndroidHelper.isPackageEnabled(MainApplication.getAppContext(), "com.android.providers.downloads");
    Logger.logDebug("isDownloadManagerEnabled = " + bool);
    if (!bool)
    {
      SparseArray<String> localSparseArray = new SparseArray<String>();
      localSparseArray.put(15, "downloadManager component disabled");
      AnalyticsManager.getInstance().sendConversion("download - aborted", localDirectDownloadDBItem.getPackageName(), localDirectDownloadDBItem.getFeatureName(), "apk", localDirectDownloadDBItem.getCatalog(), localDirectDownloadDBItem.isPreselected(), localSparseArray);
      return;
    }
    DirectDownloadManager.getsInstance().removeDownload(localDirectDownloadDBItem);
    Logger.logDebug("removed " + localDirectDownloadDBItem.getTitle() + " from download manager");
    startNextIfIdle();
  }
  
  private void checkExecutingOffer()
  {
    Logger.logCalled();
    long l = PrefsHolder.getPrefs().getLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);
    if (l == -1L)
    {
      Logger.logDebug("no current executing offer. do nothing");
      return;
    }
    Logger.logDebug("currentExecutedOffer:" + l);
    DirectDownloadDBItem localDirectDownloadDBItem = DirectDownloadManager.getsInstance().getDirectDownloadRepository().get(l);
    boolean bool = isItemMissing(localDirectDownloadDBItem);
    // Checks run in this order and stop at the first that reports a problem; a missing row counts
    // as one. Any problem frees the slot and starts the next pending offer. Otherwise the current
    // offer keeps the slot.
    if (!bool)
    {
      bool = fixInstalledStatus(localDirectDownloadDBItem);
      if (!bool)
      {
        bool = checkFailedDownload(localDirectDownloadDBItem);
        if (!bool) {
          bool = checkExpiredOffer(localDirectDownloadDBItem);
        }
      }
    }
    if (bool)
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
    boolean bool = PrefsHolder.getPrefs().getLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L) == -1L;
    Logger.logDebug("isAvailableForExecution = " + bool);
    if (bool) {
      startNextOffer();
    }
  }
  
  private void startNextOffer()
  {
    // The slot is claimed with the row id before the download is enqueued.
    DirectDownloadDBItem localDirectDownloadDBItem = findNextPendingItem();
    if (localDirectDownloadDBItem != null)
    {
      PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", localDirectDownloadDBItem.getId());
      enqueueDownload(localDirectDownloadDBItem);
      return;
    }
    Logger.logDebug("directDownloadDBItem == null . no more pending items");
  }
  
  /**
   * Takes the first PENDING_DOWNLOAD row in the order the repository returns it. Returns null when
   * there is none.
   */
  private DirectDownloadDBItem findNextPendingItem()
  {
    List<DirectDownloadDBItem> localList = DirectDownloadManager.getsInstance().getDirectDownloadRepository().getDBItemsListByDownloadStatusBlocking(EDirectDownloadStatus.PENDING_DOWNLOAD);
    if ((localList == null) || (localList.isEmpty())) {
      return null;
    }
    return localList.get(0);
  }
  
  private void enqueueDownload(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    Logger.logDebug("url:" + paramDirectDownloadDBItem.getDeliveryUrl());
    DownloadManager.Request localRequest = new DownloadManager.Request(Uri.parse(paramDirectDownloadDBItem.getDeliveryUrl()));
    // 3: mobile and Wi-Fi, 2: Wi-Fi only
    int i;
    if (APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.appDownloadOnMobileNetworkEnabled))
    {
      i = 3;
      Logger.logDebug("download over mobile network is enabled");
    }
    else
    {
      i = 2;
    }
    localRequest.setAllowedNetworkTypes(i);
    // Roaming is always allowed, whatever the mobile-network setting.
    Logger.logDebug("isNetworkAccessOverRoamingAllowed = true");
    localRequest.setAllowedOverRoaming(true);
    if (!TextUtils.isEmpty(paramDirectDownloadDBItem.getTitle())) {
      localRequest.setTitle(paramDirectDownloadDBItem.getTitle());
    }
    if (paramDirectDownloadDBItem.isSilent()) {
      // 2 is VISIBILITY_HIDDEN, so silent offers show no download notification.
      localRequest.setNotificationVisibility(2);
    }
    AnalyticsManager.getInstance().sendConversion("download - triggered", paramDirectDownloadDBItem.getPackageName(), paramDirectDownloadDBItem.getFeatureName(), "apk", paramDirectDownloadDBItem.getCatalog(), paramDirectDownloadDBItem.isPreselected(), null);
    DirectDownloadManager.getsInstance().downloadDirectAndUpdateDBBlocking(localRequest, paramDirectDownloadDBItem);
  }
  
  private void clearExecutingOffer()
  {
    Logger.logCalled();
    PrefsHolder.getPrefs().putLong("com.ironsource.appmanager.KEY_CURRENT_EXECUTING_OFFER", -1L);
  }
  
  private boolean isItemMissing(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    if (paramDirectDownloadDBItem == null)
    {
      Logger.logDebug("unexpected state: directDownloadDBItem is null");
      Logger.logException(new IllegalStateException("unexpected state: directDownloadDBItem is null"));
      return true;
    }
    Logger.logDebug("directDownloadDBItem is not null. package:" + paramDirectDownloadDBItem.getPackageName());
    return false;
  }
  
  /**
   * If the package is installed but the row is not yet INSTALL_SUCCESS or LAUNCHED, the row is
   * marked INSTALL_SUCCESS. Returning true still counts as a problem, so the slot is freed and the
   * queue moves on.
   */
  private boolean fixInstalledStatus(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    boolean bool = PackageUtils.isPackageInstalled(MainApplication.getAppContext(), paramDirectDownloadDBItem.getPackageName());
    EDirectDownloadStatus localEDirectDownloadStatus = paramDirectDownloadDBItem.getDownloadStatus();
    Logger.logDebug("directDownloadStatus = " + localEDirectDownloadStatus.toString() + ", isPackageInstalled = " + bool);
    if ((bool) && (localEDirectDownloadStatus != EDirectDownloadStatus.INSTALL_SUCCESS) && (localEDirectDownloadStatus != EDirectDownloadStatus.LAUNCHED))
    {
      Logger.logDebug("detected package installed while directDownloadDBItem status is " + localEDirectDownloadStatus.toString() + ". updating directDownloadDBItem status");
      paramDirectDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.INSTALL_SUCCESS);
      DirectDownloadManager.getsInstance().getDirectDownloadRepository().update(paramDirectDownloadDBItem);
      return true;
    }
    return false;
  }
  
  /**
   * Only a not-installed offer in DOWNLOAD_IN_PROGRESS is checked. Returns true only when the
   * download manager row exists with a failed status; the item is then marked FAILED and reported.
   * A null cursor or an empty cursor gives false.
   */
  private boolean checkFailedDownload(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    boolean bool1 = false;
    boolean bool = PackageUtils.isPackageInstalled(MainApplication.getAppContext(), paramDirectDownloadDBItem.getPackageName());
    EDirectDownloadStatus localEDirectDownloadStatus = paramDirectDownloadDBItem.getDownloadStatus();
    Logger.logDebug("directDownloadStatus = " + localEDirectDownloadStatus.toString() + ", isPackageInstalled = " + bool);
    if ((!bool) && (localEDirectDownloadStatus == EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS))
    {
      Cursor localCursor = queryDownload(paramDirectDownloadDBItem);
      if (localCursor != null)
      {
        // 16: the download manager reports the download as failed
        if ((localCursor.moveToFirst()) && (16 == localCursor.getInt(localCursor.getColumnIndex("status"))))
        {
          paramDirectDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.FAILED);
          DirectDownloadManager.getsInstance().getDirectDownloadRepository().update(paramDirectDownloadDBItem);
          int j = localCursor.getColumnIndex("reason");
          int k;
          // The reason is -1 when the column is absent.
          if (j == -1) {
            k = -1;
          } else {
            k = localCursor.getInt(j);
          }
          String str = "failure reason code: " + k;
          ErrorInfo localErrorInfo = new ErrorInfo("failed download", str, "flow offers");
          AnalyticsManager.getInstance().sendError(localErrorInfo);
          SparseArray<String> localSparseArray = new SparseArray<String>();
          localSparseArray.put(15, str);
          AnalyticsManager.getInstance().sendConversion("download - fail", paramDirectDownloadDBItem.getPackageName(), paramDirectDownloadDBItem.getFeatureName(), "apk", paramDirectDownloadDBItem.getCatalog(), paramDirectDownloadDBItem.isPreselected(), localSparseArray);
          Logger.logDebug("detected download failed.  reasonCode: " + k);
          bool1 = true;
        }
        localCursor.close();
      }
    }
    return bool1;
  }
  
  /**
   * Age is now minus lastModified in ms, compared against apkOfferExecutionTtlMills. With a TTL of
   * 600000, a row last touched 660000 ms ago is expired. Within the TTL this returns false. Once
   * expired, it returns true for every status except a download that the download manager still
   * reports as alive.
   */
  private boolean checkExpiredOffer(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    boolean bool1 = true;
    int i1 = -1;
    EDirectDownloadStatus localEDirectDownloadStatus = paramDirectDownloadDBItem.getDownloadStatus();
    Date localDate = paramDirectDownloadDBItem.getLastModified();
    Logger.logDebug("directDownloadDBItem lastModifiedDate:  " + localDate.toString());
    if (System.currentTimeMillis() - localDate.getTime() > APEAPIManager.INSTANCE.getConfigLoader().getLong(OobeConfig.apkOfferExecutionTtlMills).longValue())
    {
      Logger.logDebug("detected last modified time is too old, so should be considered as failure  " + localDate.toString());
      String str3 = paramDirectDownloadDBItem.getPackageName();
      SparseArray<String> localSparseArray2 = new SparseArray<String>();
      localSparseArray2.put(2, str3);
      // The conversion dimensions are cloned here, before status and reason are added. The
      // conversion therefore gets the package and "execution TTL expired" under key 15, while the
      // error gets the package, status and reason.
      SparseArray<String> localSparseArray3 = localSparseArray2.clone();
      localSparseArray3.put(15, "execution TTL expired");
      if (localEDirectDownloadStatus == EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS)
      {
        Cursor localCursor = queryDownload(paramDirectDownloadDBItem);
        // A null cursor leaves bool1 true, and an empty cursor sets it true. Either way the
        // download is treated as failed and removed.
        if (localCursor != null)
        {
          boolean bool4;
          if (localCursor.moveToFirst())
          {
            int m = localCursor.getInt(localCursor.getColumnIndex("status"));
            int n = localCursor.getColumnIndex("reason");
            if (n != -1) {
              i1 = localCursor.getInt(n);
            }
            switch (m)
            {
            // pending or running: the download is still alive
            case 1: 
            case 2: 
              bool4 = false;
              break;
            // paused while waiting to retry, for a network or for Wi-Fi: still alive
            case 4: 
              bool4 = (i1 != 1) && (i1 != 2) && (i1 != 3);
              break;
            default: 
              bool4 = true;
              break;
            }
            Logger.logDebug("statusCode = " + m + ", reasonCode = " + i1);
            localSparseArray2.put(10, "statusCode = " + m);
            localSparseArray2.put(15, "reasonCode = " + i1);
          }
          else
          {
            bool4 = true;
          }
          localCursor.close();
          bool1 = bool4;
        }
        if (bool1)
        {
          AnalyticsManager.getInstance().sendConversion("download - fail", paramDirectDownloadDBItem.getPackageName(), paramDirectDownloadDBItem.getFeatureName(), "apk", paramDirectDownloadDBItem.getCatalog(), paramDirectDownloadDBItem.isPreselected(), localSparseArray3);
          ErrorInfo localErrorInfo = new ErrorInfo("failed download", "execution TTL expired", "flow offers");
          localErrorInfo.withDimensions(localSparseArray2);
          AnalyticsManager.getInstance().sendError(localErrorInfo);
          DirectDownloadManager.getsInstance().removeDownload(paramDirectDownloadDBItem);
        }
      }
      else if (localEDirectDownloadStatus == EDirectDownloadStatus.DOWNLOAD_COMPLETE)
      {
        AnalyticsManager.getInstance().sendConversion("install - fail", paramDirectDownloadDBItem.getPackageName(), paramDirectDownloadDBItem.getFeatureName(), "apk", paramDirectDownloadDBItem.getCatalog(), paramDirectDownloadDBItem.isPreselected(), localSparseArray3);
        ErrorInfo localErrorInfo = new ErrorInfo("failed install", "execution TTL expired", "flow installer");
        localErrorInfo.withDimensions(localSparseArray2);
        AnalyticsManager.getInstance().sendError(localErrorInfo);
        DirectDownloadManager.getsInstance().removeDownload(paramDirectDownloadDBItem);
      }
      else if (localEDirectDownloadStatus == EDirectDownloadStatus.FAILED)
      {
        // FAILED is only logged here, and the method still returns true so the slot is freed.
        Logger.logDebug("unexpected state: current offer executed directDownloadStatus = FAILED ");
        Logger.logException(new IllegalStateException("unexpected state: current offer executed directDownloadStatus = FAILED "));
      }
    }
    else
    {
      bool1 = false;
    }
    return bool1;
  }
  
  /**
   * Filters by the enqueue id stored on the row. Callers handle a null cursor and close the cursor
   * themselves.
   */
  private Cursor queryDownload(DirectDownloadDBItem paramDirectDownloadDBItem)
  {
    DownloadManager.Query localQuery = new DownloadManager.Query();
    localQuery.setFilterById(paramDirectDownloadDBItem.getRequestDownloadEnqueueId());
    return ((DownloadManager)MainApplication.getAppContext().getSystemService("download")).query(localQuery);
  }
}
