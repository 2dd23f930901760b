package com.ironsource.appmanager.offers.database.managers;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.base.data.db.async.listeners.OnCompleteListener;
import com.ironsource.apeapi.internal.callback.VerifyCallback;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.managers.interfaces.IDirectDownloadManager;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;
import com.ironsource.appmanager.oldcommons.BaseManager;

/**
 * Process-wide singleton over the system DownloadManager and the DirectDownload table.
 */
public class DirectDownloadManager extends BaseManager implements IDirectDownloadManager {
	

	private static DirectDownloadManager sInstance = null;
	
	// =================================================================
	// ================ Manager Factory and Initiation  =====================
	// =================================================================
	/**
	 * 
	 * @return the single instance of this manager
	 */
	public static synchronized DirectDownloadManager getsInstance() {
		if (sInstance == null) {
			sInstance = new DirectDownloadManager();
		}
		return sInstance;
	}

	/** Save the application context */
	private Context mAppContext;
	private DirectDownloadRepository mDirectDownloadRepository;

	/** local instance of the android DownloadManager */
	private DownloadManager mDownloadManager;
	
	/**
	 * Must be called first before prepareManager
	 * @param appContext - any context; its application context is kept
	 */
	public void init(Context appContext) {
		Logger.logCalled();
		// Only the application context is kept, so an Activity passed in is not held.
		mAppContext = appContext.getApplicationContext();
		prepareManagerIfPossible();
	}
	


	@Override
	protected void prepareManager() {
		// Takes whatever helper ORMliteDatabaseManager holds right now. That helper is null until
		// that manager is prepared or after releaseHelper, so it must be initialised first.
		mDirectDownloadRepository = new DirectDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());

		mDownloadManager = (DownloadManager) mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);

		Logger.logDebug(DirectDownloadManager.class.getSimpleName() + " is READY");
		setState(EState.READY);
	}
	
	// =================================================================
	// ================ Manager Public Methods  ===========================
	// =================================================================

	
	/**
	 * Removes the item's download from the system DownloadManager.
	 *
	 * @param directDownloadDBItem the item whose download is removed
	 */
	public void removeDownload(DirectDownloadDBItem directDownloadDBItem) {
		Logger.logDebug("directDownloadDBItem name: " + directDownloadDBItem.getTitle() + " , " 
				+ "enqueue id: " + directDownloadDBItem.getRequestDownloadEnqueueId());
		// Uses the stored enqueue id, so this only affects a download once
		// downloadDirectAndUpdateDBBlocking has recorded it.
		mDownloadManager.remove(directDownloadDBItem.getRequestDownloadEnqueueId());
	}
	
	/**
	 * Enqueues the download request in the system DownloadManager, marks the item as
	 * in progress with its enqueue id and updates it in the DB.
	 * 
	 * @param downloadRequest the request to enqueue
	 * @param directDownloadDBItem the item to update
	 * @return the enqueue id of the download
	 */
	@Override
	public long downloadDirectAndUpdateDBBlocking(DownloadManager.Request downloadRequest, DirectDownloadDBItem directDownloadDBItem) {
		Logger.logCalled();
		// Enqueue comes first so that the real id can be stored with the in-progress status.
		long enqueueId = mDownloadManager.enqueue(downloadRequest);
		Logger.logDebug("enqueueId: " + enqueueId);

        directDownloadDBItem.setDownloadStatus(EDirectDownloadStatus.DOWNLOAD_IN_PROGRESS);
        directDownloadDBItem.setDownloadRequestEnqueueId(enqueueId);

		// Status and enqueue id are written together in this single update.
		mDirectDownloadRepository.update(directDownloadDBItem);
		return enqueueId;
	}

	/**
	 * Return the local path of a downloaded item given its enqueue ID
	 *
	 * @param enqueueId - The enqueue Id of the download request
	 * @return - the local path of the downloaded item
	 */
	@Override
	public String getDownloadedDirectPathBlocking(long enqueueId) {
		Logger.logCalled();

		String localPath = null;

		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(enqueueId);
		Cursor cursor = mDownloadManager.query(query);
		// Returns null when the query gives no cursor or no row for this id, e.g. an unknown or
		// removed download.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				localPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			}
			cursor.close();
		}

		return localPath;
	}
	
	/**
	 * Get the DirectDownloadDBItem download status asynchronously from the repository
	 * and pass it to the provided listener; the listener's failure callback is invoked
	 * when no item is found.
	 */
	@Override
	public void getDownloadStatusAsync(final long enqueueId, final VerifyCallback<EDirectDownloadStatus, Void> listener) {
		Logger.logCalled();
		mDirectDownloadRepository.getAsync(enqueueId, new OnCompleteListener<DirectDownloadDBItem>() {
			@Override
			public void onComplete(DirectDownloadDBItem value) {
				if (value != null) {
					listener.onSuccess(value.getDownloadStatus());
				} else {
					// A missing item calls onError with a null argument, so callers cannot rely
					// on an error value.
					listener.onError(null);
				}
			}
		});
	}
	
	@Override
	public DirectDownloadRepository getDirectDownloadRepository() {
		return mDirectDownloadRepository;
	}

}
