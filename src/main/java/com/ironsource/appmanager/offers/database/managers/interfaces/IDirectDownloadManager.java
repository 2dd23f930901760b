/*
 * Declares the contract for starting direct downloads through the system DownloadManager and
 * tracking them: enqueue a request and record it, look up the downloaded file's path or the stored
 * status by enqueue id, and reach the backing repository.
 */
package com.ironsource.appmanager.offers.database.managers.interfaces;

import android.app.DownloadManager;

import com.ironsource.apeapi.internal.callback.VerifyCallback;
import com.ironsource.appmanager.offers.database.enums.EDirectDownloadStatus;
import com.ironsource.appmanager.offers.database.models.DirectDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.DirectDownloadRepository;

public interface IDirectDownloadManager {

	long downloadDirectAndUpdateDBBlocking(DownloadManager.Request downloadRequest, DirectDownloadDBItem directDownloadDBItem);
	void getDownloadStatusAsync(final long enqueueId, final VerifyCallback<EDirectDownloadStatus, Void> listener);
	String getDownloadedDirectPathBlocking(long enqueueId);
	DirectDownloadRepository getDirectDownloadRepository();
}
