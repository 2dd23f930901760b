package com.ironsource.appmanager.offers.database.managers;

import android.content.Context;

import com.ironsource.appmanager.offers.database.helpers.ORMliteDatabaseHelper;
import com.ironsource.appmanager.oldcommons.BaseManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

public class ORMliteDatabaseManager extends BaseManager {

	private static ORMliteDatabaseManager sInstance = null;
	
	// =================================================================
	// ================ Manager Factory and Initiation  =====================
	// =================================================================
	/**
	 * 
	 * @return the single instance of this manager
	 */
	public static synchronized ORMliteDatabaseManager getInstance() {
		if (sInstance == null) {
			sInstance = new ORMliteDatabaseManager();
		}
		return sInstance;
	}

	private ORMliteDatabaseManager() {
		//private constructor
	}
	
	/** Save the application context */
	private Context mAppContext;

	private ORMliteDatabaseHelper mORMliteDatabaseHelper;
	
	/**
	 * Must be called first before prepareManager
	 * @param appContext - Should receive application context in order to avoid possible memory leaks
	 */
	public void init(Context appContext) {
		// Stored exactly as given, unlike DirectDownloadManager, so callers must pass the
		// application context themselves.
		mAppContext = appContext;
		prepareManagerIfPossible();
	}
	
	/**
	 * Get the DatabaseHelper from OpenHelperManager
	 *  
	 * @return ORMliteDatabaseHelper
	 */
	public ORMliteDatabaseHelper getHelper() {
		return mORMliteDatabaseHelper;
	}

	/**
	 * Close the database connections and clear any cached DAOs 
	 * and release the OrmLiteSqliteOpenHelper represented by a helper class.
	 */
	public void releaseHelper() {
		if (mORMliteDatabaseHelper != null) {
			// OpenHelperManager counts acquisitions. The null check keeps this to one release per
			// helper obtained in prepareManager.
			OpenHelperManager.releaseHelper();
			// Later getHelper calls return null until prepareManager runs again.
			mORMliteDatabaseHelper = null;
		}
	}
	
	@Override
	protected void prepareManager() {
		// DirectDownloadManager reads this same instance through getHelper.
		mORMliteDatabaseHelper = OpenHelperManager.getHelper(mAppContext, ORMliteDatabaseHelper.class);

		setState(EState.READY);
	}
}
