package com.ironsource.appmanager.offers.database.enums;

/**
 * the DB states which keeps track of the status of a downloaded application
 * 
 *
 */
public enum EPlayDownloadStatus {
	/**
	 * Starts at 1. There is no 0, unlike EDirectDownloadStatus.
	 */
	SHORTCUT_DROPPED(1),

	SHORTCUT_CLICKED(2),

	INSTALL_SUCCESS(3),

	LAUNCHED(4),

	UNINSTALL(5),

	FAILED(10);

	private int mId;

	private EPlayDownloadStatus(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public static EPlayDownloadStatus fromId(int id) {
		for (EPlayDownloadStatus item : EPlayDownloadStatus.values()) {
			if (item.getId() == id) {
				return item;
			}
		}

		// Unknown ids, including 0 and 6 to 9, yield null.
		return null;
	}
}
