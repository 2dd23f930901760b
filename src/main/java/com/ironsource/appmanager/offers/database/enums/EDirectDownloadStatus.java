package com.ironsource.appmanager.offers.database.enums;

/**
 * the DB states which keeps track of the status of a downloaded application
 * 
 *
 */
public enum EDirectDownloadStatus {
	PENDING_DOWNLOAD(0),
	DOWNLOAD_IN_PROGRESS(1),
	DOWNLOAD_COMPLETE(2),
	INSTALL_SUCCESS(3),
	LAUNCHED(4),
	UNINSTALL(5),
	/**
	 * These ids are stored in the DB, so existing values must not change. Ids 6 to 9 are unused.
	 */
	FAILED(10);

	private int mId;

	private EDirectDownloadStatus(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public static EDirectDownloadStatus fromId(int id) {
		for (EDirectDownloadStatus item : EDirectDownloadStatus.values()) {
			if (item.getId() == id) {
				return item;
			}
		}
		// Any id without a constant, e.g. 6, yields null.
		return null;
	}	
}
