/*
 * Handles a shortcut tap: onCreate reports the press, then opens the installed app or starts an
 * asynchronous lookup of the package's download record. ShortcutResolveCallback passes that record
 * to launchFromItem, which opens a delivery URL, a direct Play URL, or a click URL resolved
 * through UrlResolver and ClickUrlResolveListener. The launch paths end in openPlayUrl or openApp,
 * and both finish the host activity. The resolver exists from onCreate until onDestroy.
 */
package com.ironsource.appmanager.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.PackageUtils;
import com.ironsource.apeapi.internal.util.UrlUtils;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.offers.UrlResolver;
import com.ironsource.appmanager.offers.database.managers.ORMliteDatabaseManager;
import com.ironsource.appmanager.offers.database.models.PlayDownloadDBItem;
import com.ironsource.appmanager.offers.database.repositories.PlayDownloadRepository;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.ui.fragments.base.LayoutFragment;

import java.text.MessageFormat;

/**
 * The PlayShortcutFragment is used when the user clicks the app's shortcut icon.
 * If the app is installed, it launches the app,
 * Otherwise it will enter the conversion url on Google Play.
 */
public class PlayShortcutFragment extends LayoutFragment {

    private TextView loadingView;
    /**
     * Created in onCreate and set to null in onDestroy; resolveAndLaunch stops early when it is
     * null.
     */
    private UrlResolver resolver;
    private ImageView iconView;

    /**
     * Create a new PlayShortcutFragment.
     *
     * @return A fully created PlayShortcutFragment.
     */
    public static PlayShortcutFragment newInstance(String packageName, String clickUrl, String deliveryUrl, String offerIcon, String featureName, String catalog, boolean preselected) {
        PlayShortcutFragment frag = new PlayShortcutFragment();

        // Every launch input travels in the arguments bundle under these keys, and onCreate and
        // launchFromItem read the values back by the same keys.
        Bundle args = new Bundle();
        args.putString("com.ironsource.EXTRA_PACKAGE_NAME", packageName);
        args.putString("com.ironsource.EXTRA_CLICK_URL", clickUrl);
        args.putString("com.ironsource.EXTRA_DELIVERY_URL", deliveryUrl);
        args.putString("com.ironsource.EXTRA_ICON_URL", offerIcon);
        args.putString("com.ironsource.EXTRA_FEATURE_NAME", featureName);
        args.putString("com.ironsource.EXTRA_CATALOG", catalog);
        args.putBoolean("com.ironsource.EXTRA_PRESELECTED", preselected);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_googleplay_app_shortcut;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context appContext = MainApplication.getAppContext();

        // keep the fragment across configuration changes
        setRetainInstance(true);

        //init Resolver
        long pageFinishedValidationDelay = APEAPIManager.INSTANCE.getConfigLoader().getLong(OobeConfig.mcPageFinishedValidationDelay);
        // Both resolver settings come from the config loader, a delay after a page finishes and a
        // cap on attempts, and are passed unchanged to UrlResolver.
        int resolveMaxNumOfAttempts = APEAPIManager.INSTANCE.getConfigLoader().getInt(OobeConfig.mcResolveMaxNumOfAttempts);
        resolver = new UrlResolver(appContext, pageFinishedValidationDelay, resolveMaxNumOfAttempts);

        //check installed/not installed
        final String packageName = getArguments().getString("com.ironsource.EXTRA_PACKAGE_NAME");
        String featureName = getArguments().getString("com.ironsource.EXTRA_FEATURE_NAME");
        String catalog = getArguments().getString("com.ironsource.EXTRA_CATALOG");
        boolean preselected = getArguments().getBoolean("com.ironsource.EXTRA_PRESELECTED");
        // Sent before the installed check, so the press is reported for both outcomes, with no
        // tracking params.
        AnalyticsManager.getInstance().sendConversion("icon - press", packageName, featureName, "play", catalog, preselected, null);

        // An installed app is opened directly and no resolver work starts; the null check below
        // guards only the download lookup.
        if (PackageUtils.isPackageInstalled(appContext, packageName)) {
            openApp(packageName);
        } else {
            if (packageName != null) {
                loadDownloadItem(packageName);
            } else {
                Logger.logException(new IllegalStateException("packageName is null"));
            }
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        iconView = (ImageView) view.findViewById(R.id.googlePlayAppShortcut_appIconIV);
        loadingView = (TextView) view.findViewById(R.id.googlePlayAppShortcut_loadingTV);
    }

    //============================================== conversion ==============================================//

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls stop on the resolver and clears the field, so a later resolveAndLaunch call logs
        // an error and returns.
        if (resolver != null) {
            resolver.stop();
            resolver = null;
        }
    }

    private void loadDownloadItem(String packageName) {
        // The lookup is asynchronous: onCreate returns before the record is available, and work
        // continues in ShortcutResolveCallback.onComplete.
        PlayDownloadRepository repository = new PlayDownloadRepository(ORMliteDatabaseManager.getInstance().getHelper());
        repository.getAsync(packageName,new ShortcutResolveCallback(this,repository,packageName));
    }

    /**
     * Chooses how to reach Play for a stored record, in this order: an empty click URL uses the
     * delivery URL, a click URL already on the Play Store opens directly, and any other click URL
     * is resolved first. Package-private so ShortcutResolveCallback can call it.
     */
    void launchFromItem(PlayDownloadDBItem item) {
        Bundle args = getArguments();
        String clickUrl = args.getString("com.ironsource.EXTRA_CLICK_URL");
        String deliveryUrl = args.getString("com.ironsource.EXTRA_DELIVERY_URL");
        // Null and empty are treated alike; if the delivery URL is also empty, launchPlayUrl falls
        // back to the package name.
        if (TextUtils.isEmpty(clickUrl)) {
            launchPlayUrl(item, deliveryUrl);
            return;
        }

        // Do not resolve url if click URL is already a play store url
        String offerIcon = args.getString("com.ironsource.EXTRA_ICON_URL");

        if (UrlUtils.isPlayStoreUrl(clickUrl)){
            launchPlayUrl(item,clickUrl);
            return;
        }

        resolveAndLaunch(item,clickUrl,offerIcon);
    }

    /**
     * Opens Play from the direct URL only when it converts to a valid market URL, and otherwise
     * from a market URL built from the package name, so an empty or non-market delivery URL still
     * opens the package's Play page.
     */
    private void launchPlayUrl(PlayDownloadDBItem item, String directPlayUrl) {
        String packageName = item.getPackageName();
        Logger.logDebug("packageName:" + packageName + ", directGooglePlayURL:" + directPlayUrl);
        String playUrl = null;
        boolean isValidDirectPlayUrl = !TextUtils.isEmpty(directPlayUrl);
        if (isValidDirectPlayUrl) {
            playUrl = UrlUtils.toMarketUri(directPlayUrl);
            if (!UrlUtils.isMarketUrl(playUrl)) {
                Logger.logError(directPlayUrl + " is not a valid google play url");
                playUrl = null;
            }
        } else {
            Logger.logError(packageName + " offer has no clickURL");
        }
        if (TextUtils.isEmpty(playUrl)) {
            Logger.logInfo("creating play url from package");
            playUrl = UrlUtils.buildMarketUrl(packageName);
        }
        openPlayUrl(playUrl);
    }

    private void resolveAndLaunch(PlayDownloadDBItem item, String clickUrl,String offerIcon) {
        String packageName = item.getPackageName();
        Logger.logDebug("packageName: " + packageName + ", clickURL: " + clickUrl);
        // Only onDestroy sets the resolver to null, so here the method returns without opening
        // anything or finishing the activity.
        if (resolver == null) {
            Logger.logError("mMCOfferUrlResolver is null");
            return;
        }

        Context appContext = MainApplication.getAppContext();

        int iconSize = (int) appContext.getResources().getDimension(R.dimen.googlePlayShortcutFragment_appIconShortcutSize);
        ImageLoader.displayImage(offerIcon, iconView, iconSize, iconSize);

        String resolvingTxt = MessageFormat.format(getResources().getString(R.string.googlePlayAppShortcut_loadingFormat),item.getAppName());
        loadingView.setText(resolvingTxt);


        // The listener later adds and replaces entries in this same array, so the start event sent
        // below sees only keys 5 and 11.
        SparseArray<String> trackingParams = new SparseArray<String>();
        trackingParams.put(5, "play");
        trackingParams.put(11, clickUrl);

         AnalyticsManager.getInstance().sendConversion("click url resolving - start", item.getPackageName(), item.getFeatureName(), "play",
                 item.getCatalog(), item.isPreselected(), trackingParams);
        ClickUrlResolveListener listener = new ClickUrlResolveListener(this,trackingParams,item);

        Handler mainHandler = MainApplication.getMainHandler();
        // The app's main handler goes to the resolver along with the listener, and the outcome
        // comes back through ClickUrlResolveListener's callbacks.
        resolver.resolve(packageName, clickUrl, mainHandler, listener);
    }

    final void openPlayUrl(String playUrl) {
        Logger.logDebug("Google play url: " +playUrl);

        // An invalid URL is only logged, and the activity is still finished below.
        boolean isValidUrl = UrlUtils.isMarketUrl(playUrl);
        if (isValidUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getAppContext().startActivity(intent);
        }else {
            Logger.logError("Not a valid Google play url");
        }

        // finish the activity holding this fragment
        Activity holderOfThisFragment = getActivity();
        if(holderOfThisFragment!=null) {
            holderOfThisFragment.finish();
        }

    }

    private void openApp(String packageName) {
        // Launches through the application context; the activity is then finished from within
        // onCreate.
        PackageUtils.launchPackage(MainApplication.getAppContext(), packageName);
        // finish the activity right away
        getActivity().finish();
    }
}
