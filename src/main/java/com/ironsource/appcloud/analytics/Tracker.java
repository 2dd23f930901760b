package com.ironsource.appcloud.analytics;

import android.content.Context;

import io.ironbeast.sdk.IronBeastTracker;

import java.util.Locale;
import java.util.Map;

/**
 * Exposes functionality that allows users to send hits to App Analytics.
 */
public class Tracker {

    //================ Members ===================

    // the timeout after which a session will automatically expire
    private static final long DEFAULT_SESSION_TIMEOUT_MS = 30 * 60 * 1000;

    private Context mContext;
    private IronBeastTracker mIBTracker; // used to send data to App Analytics DB via Iron Beast
    private String mTrackingToken;
    private String mScreenName;
    private Session mSession; // the current ongoing session
    private User mUser;

    // session timeout in milliseconds
    private long mSessionTimeoutMs;
    private String mIBEndPoint;
    private String mIBEndPointBulk;

    private IReportPreparer mUserPreparer;
    private IReportPreparer mSessionPreparer;
    private IReportPreparer mEventPreparer;

    //========== Constructor and initialization =============

    Tracker(Context context, String trackingToken) {
        // Holding the application context keeps the tracker from referencing a short-lived
        // component such as an activity.
        mContext = context.getApplicationContext();
        mTrackingToken = trackingToken;
        // 30 * 60 * 1000 = 1,800,000 ms, which is 1800 seconds.
        mSessionTimeoutMs = DEFAULT_SESSION_TIMEOUT_MS;
        mIBEndPoint = "https://ib.analytics.example"; // default
        mIBEndPointBulk = "https://ib.analytics.example/bulk"; // default

        mEventPreparer = new PrepareEventReport();
        mSessionPreparer = new PrepareSessionReport();
        mUserPreparer = new PrepareUserReport();

        ACALog.d("Created new tracker", ACALog.Scope.USER);
    }

    //========= Getters and setters ========

    /**
     * Gets the screen name set by invoking the {@link Tracker#setScreenName(String)} API.
     *
     * @return The screen name of the currently active screen, or <code>null</code> if the screen name was not set.
     */
    public String getScreenName() {
        return mScreenName;
    }

    public String getTrackingToken() {
        return mTrackingToken;
    }

    public Session getSession() {
        return mSession;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Sets the name of the current screen.
     *
     * @param screenName Name of the current screen of the app.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Sets the session timeout in seconds.
     * The session will automatically expire after this amount of time.
     * Default: 1800 seconds (30 minutes).
     *
     * @param seconds Session timeout in seconds.
     */
    public void setSessionTimeout(long seconds) {
        // For example, 1800 seconds becomes 1,800,000 ms. The value is read only when
        // initializeSession creates a new Session, so a session created earlier is not handed the
        // new value.
        mSessionTimeoutMs = seconds * 1000;
    }

    /**
     * The endpoints are applied only in initializeTracker, when the tracker creates its own
     * IronBeast tracker, so set them before the first send.
     */
    public void setIBEndPoint(String ibEndPoint) {
        mIBEndPoint = ibEndPoint;
    }

    public void setIBEndPointBulk(String ibEndPointBulk) {
        mIBEndPointBulk = ibEndPointBulk;
    }

    /**
     * If this is set before the first send, initializeTracker keeps this instance and does not
     * apply mIBEndPoint or mIBEndPointBulk to it.
     */
    void setIBTracker(IronBeastTracker ibTracker) {
        mIBTracker = ibTracker;
    }

    void setSessionPreparer(IReportPreparer sessionPreparer) {
        mSessionPreparer = sessionPreparer;
    }

    void setEventPreparer(IReportPreparer eventPreparer) {
        mEventPreparer = eventPreparer;
    }

    //================= Public APIs ===================

    /**
     * Prepares and sends a report to App Analytics with the given params.
     * <p/>
     * A session will be sent and started right before and only if the first report is sent.
     * Each sent report will automatically renew the session's expiration time.
     * Once a session expires, the next report to be sent will be preceded again by an automatic
     * session report, starting a new session.
     *
     * @param params Map of name/value pairs to be sent.
     */
    public void send(Map<String, String> params) {

        // if opt-out
        if (AppCloudAnalytics.getInstance(mContext).isAppOptOut()) {
            // Returning before initialization means an opted-out app loads no session or user,
            // sends no report and never refreshes the session timestamp.
            return;
        }

        // make sure initialized before sending any reports, and start a new session once the
        // current one has expired
        if (!isInitialized() || mSession.isExpired()) {
            // Initialization calls send() itself for session and user reports. mSession is
            // assigned before those nested calls, so isInitialized() is already true and they do
            // not recurse into initialization. The session report goes out before initializeUser
            // has run.
            initializeTracker();
        }

        // get the table name and remove it
        String tableName = params.get(DataSchemeConstants.KEY_DESTINATION_TABLE);
        // params must be mutable and must hold KEY_DESTINATION_TABLE. The key is removed so it
        // does not travel as a report field.
        params.remove(DataSchemeConstants.KEY_DESTINATION_TABLE);

        // prepare the actual report that's about to be sent, depending on the table name
        String lowerCaseTableName = tableName.toLowerCase(Locale.US); // locale doesn't matter - just making sure
        // A table name that matches none of the branches is still sent, just without any preparer.
        if (lowerCaseTableName.equals(DataSchemeConstants.Tables.TABLE_EVENTS)) {
            mEventPreparer.prepare(params, this);
        } else if (lowerCaseTableName.equals(DataSchemeConstants.Tables.TABLE_USERS)) {
            // The preparer receives this tracker, so saving right after it keeps the cached user
            // in step with what this report carries.
            mUserPreparer.prepare(params, this);

            // correlate changes made in prepare
            saveUser();
        } else if (lowerCaseTableName.equals(DataSchemeConstants.Tables.TABLE_SESSIONS)) {
            // Saving right after the preparer keeps the cached session in step with what this
            // report carries.
            mSessionPreparer.prepare(params, this);

            // correlate changes made in prepare
            saveSession();
        }

        // print the report for debug
        ACALog.d("Reporting to " + tableName + ":  [" + params + "]", ACALog.Scope.USER);

        // if dry-run, send nothing to the server
        if (!AppCloudAnalytics.getInstance(mContext).isDryRun()) {
            // send.
            mIBTracker.track(tableName, params);
        } else {
            // Even in dry-run the session's last-sent time is refreshed below, so sessions expire
            // exactly as they would with real sending.
            ACALog.d("Dry run - report not sent", ACALog.Scope.USER);
        }

        // update session's data, and keep the cached session in step with it
        mSession.updateLastEventSentAt();
        saveSession();
    }

    //=========== Helpers =============

    /**
     * Prepares the tracker to allow reporting.
     */
    private void initializeTracker() {
        ACALog.d("Initializing tracker...");
        // The start value from nanoTime is handed to logPerformance, which reports the time this
        // method took.
        long startNanoTime = System.nanoTime();

        // create an IronBeast tracker instance if it doesn't already exist
        if (mIBTracker == null) {
            // create a native IB tracker of Iron Beast
            mIBTracker = AppCloudAnalytics.getInstance(mContext).getIronBeast().newTracker(mTrackingToken);

            // set the Iron Beast endpoint
            mIBTracker.setIBEndPoint(mIBEndPoint);

            // The endpoints are set only here, at creation. Later calls to the endpoint setters do
            // not reach an existing IronBeast tracker.
            mIBTracker.setIBEndPointBulk(mIBEndPointBulk);
        }

        // initialize the session
        initializeSession();

        // initialize the user
        initializeUser();

        ACALog.logPerformance("Initialized tracker", startNanoTime);
    }

    /**
     * Loads a cached (and valid) session if it exists, or creates a new one and sends a session
     * report.
     */
    private void initializeSession() {

        // try to load a session from cache
        mSession = (Session) ACAPreferencesUtils.getObject(mContext, "com.ironsource.appcloud.analytics.PREF_KEY_SAVED_SESSION_WITH_TOKEN_"
                + mTrackingToken, Session.class);

        // if no session was found in the cache, or an existing session has expired, create a new session now
        if (mSession == null || mSession.isExpired()) {
            ACALog.d((mSession == null ? "No cached session" : "Session expired") + ". Creating new session...");

            // create a new session and send a session report to the server
            mSession = new Session(mSessionTimeoutMs);
            // mSession must be assigned before this send, otherwise isInitialized() would be false
            // and send() would start initialization again.
            send(new HitBuilders.SessionBuilder().build());
        } else {
            ACALog.d("Found a cached session for token = " + mTrackingToken);
        }

        // output session to log if logging is enabled
        if (AppCloudAnalytics.getInstance(mContext).isLoggingEnabled()) {
            ACALog.d("session: " + Utils.convertObjectToJsonString(mSession));
        }
    }

    /**
     * Saves the current session to the preferences.
     */
    private void saveSession() {
        // The key includes the token, so each tracking token keeps its own cached session.
        // initializeSession reads the same key.
        String key = "com.ironsource.appcloud.analytics.PREF_KEY_SAVED_SESSION_WITH_TOKEN_" + mTrackingToken;
        ACAPreferencesUtils.putObject(mContext, key, mSession);
    }

    /**
     * Loads a cached (and up-to-date) user if it exists, or creates a new one and sends a user
     * report.
     */
    private void initializeUser() {

        // try to load a user from cache
        mUser = (User) ACAPreferencesUtils.getObject(mContext, "com.ironsource.appcloud.analytics.PREF_KEY_SAVED_USER_WITH_TOKEN_"
                + mTrackingToken, User.class);

        // create a fresh user to verify validity of the cached user
        User newUser = new User(mContext);

        // if a cached user was found, make sure it is up-to-date with the auto-generated user
        // data. Note that if the cached user has custom values that are different from those
        // of the newly generated user, these custom values are kept as the current user's values
        if (mUser == null || !mUser.equals(newUser)) {

            // if there was no cached user, create one now and send a user report to the server
            if (mUser == null) {
                ACALog.d("No cached user. Creating new user for token = " + mTrackingToken + "...");
                mUser = new User(mContext);
            } else { // there is a cached user, but it is not up-to-date

                ACALog.d("Detected change in user data (cached user is not up-to-date) - updating user for token = "
                        + mTrackingToken + "...");

                // copy values that cannot be obtained automatically from the cached user
                newUser.setId(mUser.getId());
                // The id, custom dimensions and external properties exist only on the cached user.
                // Without copying them, the replacement user would report without them.
                newUser.copyNonGeneratedValuesFromCachedUser(mUser);

                // replace the cached user with the newly created and updated user
                mUser = newUser;
            }

            // send a user report now
            send(new HitBuilders.UserBuilder().build());
        } else { // a valid cached user was found
            ACALog.d("Found a valid cached user for token = " + mTrackingToken);
        }

        // output user to log if logging is enabled
        if (AppCloudAnalytics.getInstance(mContext).isLoggingEnabled()) {
            ACALog.d("user: " + Utils.convertObjectToJsonString(mUser));
        }

    }

    /**
     * Saves the current user to the preferences.
     */
    private void saveUser() {
        // The same key that initializeUser reads, scoped per tracking token.
        String key = "com.ironsource.appcloud.analytics.PREF_KEY_SAVED_USER_WITH_TOKEN_" + mTrackingToken;
        ACAPreferencesUtils.putObject(mContext, key, mUser);
    }

    private boolean isInitialized() {
        // Initialization is judged by mSession alone, so mUser may still be null while the session
        // report is being sent during initialization.
        return mSession != null;
    }
}
