/*
 * Finishes an APK download that was made through the system DownloadManager. Given the enqueue id
 * passed by start, it loads the matching direct-download record, queries DownloadManager for that
 * id's status, reports the outcome to analytics and writes DOWNLOAD_COMPLETE or FAILED back to the
 * record. On success with a non-empty local file path, it hands the file and the record to
 * InstallAndDeleteAPKsService. In every other case where a record exists, it tells the APK offer
 * queue to cancel the offer. The repository field is set in onHandleIntent before
 * handleDownloadResult reads it, so that method must only run after that assignment.
 */
package com.ironsource.appmanager.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.APKOfferQueueManagerIntentService;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.DirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;

/**
 * An {@link IntentService} to handle the direct {@link DownloadManager} completion task
 */
public class HandleAPKDownloadCompleteIntentService extends IntentService
{
    /**
     * Shared between onHandleIntent and handleDownloadResult, and null until the first intent has
     * been handled.
     */
    private DirectDownloadRepository directDownloadRepository;

    public HandleAPKDownloadCompleteIntentService()
    {
        super(HandleAPKDownloadCompleteIntentService.class.getSimpleName());
    }
    

    @Override
    protected void onHandleIntent(Intent intent)
    {
        boolean installApkTriggered = false;
        // -1 is the default when the extra is absent, so an intent not built by start is dropped
        // here.
        long downloadEnqueueId = intent.getLongExtra("com.ironsource.appmanager.EXTRA_ENQUEUE_ID", -1);
        if (downloadEnqueueId == -1)
        {
            Logger.logError("Could not find enqueue Id");
            return;
        }
        directDownloadRepository = DirectDownloadManager.getsInstance().getDirectDownloadRepository();
        DirectDownloadDBItem directDownloadDBItem = directDownloadRepository.getDirectDownloadDBItemByDownloadEnqueueId(downloadEnqueueId);

        // With no record there is nothing to install or cancel, so this returns before the
        // cancelDownload step below.
        if (directDownloadDBItem == null)
        {
            Logger.logDebug("could not find apkDownloadDBItem in Database. do nothing");
            return;
        }
        else if (handleDownloadResult(directDownloadDBItem))
        {
            // install the APK
            Logger.logDebug("Download id: " + downloadEnqueueId + "downloaded");
            String downloadedFilePath = DirectDownloadManager.getsInstance().getDownloadedDirectPathBlocking(downloadEnqueueId);
            // A successful status with a null or empty path still leaves installApkTriggered false
            // and falls through to the cancel step.
            if (!TextUtils.isEmpty(downloadedFilePath))
            {
                Logger.logDebug("downloadedFilePath:" + downloadedFilePath);
                InstallAndDeleteAPKsService.startInstall(this, downloadedFilePath, directDownloadDBItem);
                installApkTriggered = true;
            }
            else
            {
                Logger.logError("item does not have a valid path");
            }
        }
        else
        {
            Logger.logError("Download id: " + downloadEnqueueId + " failed to download");
        }

        Logger.logDebug("installApkTriggered = " + installApkTriggered);

        // This is reached for a failed or unexpected status or for a missing path; the record is
        // non-null here because the null case returned earlier.
        if (!installApkTriggered)
        {
            Logger.logError("finish handling current offer without proceeding to installation");
            APKOfferQueueManagerIntentService.cancelDownload(directDownloadDBItem);
        }
    }

    /**
     * Returns true only when DownloadManager reports STATUS_SUCCESSFUL for the record's enqueue
     * id. A null cursor or an empty result leaves the stored status untouched and returns false.
     */
    private boolean handleDownloadResult(DirectDownloadDBItem directDownloadDBItem)
    {
        Logger.logCalled();


        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadEnqueueId = directDownloadDBItem.getRequestDownloadEnqueueId();

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadEnqueueId);
        Cursor cursor = downloadManager.query(query);
        boolean result = false;
        EDirectDownloadStatus downloadStatus = null;

        if (cursor != null)
        {
            // An empty cursor, for example when no download with this id exists any more, skips
            // all status handling and analytics.
            if (cursor.moveToFirst())
            {
                int status = cursor.getInt(cursor.getColumnIndex(
                        DownloadManager.COLUMN_STATUS));
                SparseArray<String> customDimensions = new SparseArray<>();

                switch (status)
                {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        AnalyticsManager.getInstance().sendConversion("download - success", directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(), "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), null);
                        downloadStatus = EDirectDownloadStatus.DOWNLOAD_COMPLETE;
                        result = true;

                        break;
                    case DownloadManager.STATUS_FAILED:
                        downloadStatus = EDirectDownloadStatus.FAILED;
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                        int reason = -1;

                        // COLUMN_REASON may be missing, in which case the reason stays -1 and is
                        // reported as "failure reason code: -1".
                        if (columnIndex != -1) {
                            reason = cursor.getInt(columnIndex);
                        }

                        String failureReason = "failure reason code: " + reason;
                        final ErrorInfo errorInfo = new ErrorInfo("failed download", failureReason, "flow offers");
                        AnalyticsManager.getInstance().sendError(errorInfo);

                        customDimensions.put(15, failureReason);
                        AnalyticsManager.getInstance().sendConversion("download - fail", directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(), "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), customDimensions);

                        break;
                    // Any other status, such as pending or running, is reported as a failure but
                    // sets no downloadStatus, so the record is not updated; the method still
                    // returns false and the caller cancels the offer.
                    default:
                        String errorStatus = "got unexpected status: " + status;
                        AnalyticsManager.getInstance().sendError(new ErrorInfo("failed download", errorStatus, "flow offers"));

                        customDimensions.put(15, errorStatus);
                        AnalyticsManager.getInstance().sendConversion("download - fail", directDownloadDBItem.getPackageName(), directDownloadDBItem.getFeatureName(), "apk", directDownloadDBItem.getCatalog(), directDownloadDBItem.isPreselected(), customDimensions);

                        break;
                }

            }

            // The cursor is closed on every non-null path, whether or not a row was found.
            cursor.close();
        }

        if (downloadStatus != null)
        {
            directDownloadDBItem.setDownloadStatus(downloadStatus);
            directDownloadRepository.update(directDownloadDBItem);
        }

        return result;
    }

    /**
     * Puts the id under the same extra key that onHandleIntent reads; an id of -1 would be treated
     * as missing there.
     */
    public static void start(Context context, long downloadEnqueueId)
    {
        Intent intent = new Intent(context, HandleAPKDownloadCompleteIntentService.class);
        intent.putExtra("com.ironsource.appmanager.EXTRA_ENQUEUE_ID", downloadEnqueueId);
        context.startService(intent);
    }


}
