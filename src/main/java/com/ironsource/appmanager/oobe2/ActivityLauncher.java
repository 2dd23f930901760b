/*
 * Handles the OOBE's analytics and dialogs. It counts and reports OOBE impressions through the
 * shared preferences counter. It runs a caller's action either at once or only after the user
 * confirms a mobile-data dialog, and that confirmation writes a config override. It also opens the
 * configured help page and asks for confirmation before skipping the OOBE. Each method is static,
 * and analytics events are sent at each step so the funnel shows impressions, choices and
 * dismissals.
 */
package com.ironsource.appmanager.oobe2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.internal.util.NetworkUtils;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.analytics.reporting.FunnelStepBuilder;
import com.ironsource.appmanager.app.OobeSkipHandler;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;

/**
 * OOBE impression tracking and dialog helpers.
 */
public class ActivityLauncher {


    /**
     * The stored count is read and incremented before anything is sent, and the new value goes out
     * as dimension 10. For example, a stored 2 is reported as "3" and then saved as 3. The source
     * must be non-null because equals is called on it.
     */
    public static void logOobeImpression(String source){

        // Tracking number of OOBE opening
        int numOfTimesShown = PrefsHolder.getPrefs().getInt("com.ironsource.PREF_NUMBER_OF_TIMES_SHOWN", 0) + 1;
        SparseArray<String> cdMap = new SparseArray<>();
        // Custom dimension 10: number of times the OOBE was shown
        cdMap.put(10,  String.valueOf(numOfTimesShown));
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - impression").setDimensions(cdMap).build());

        // Saving first OOBE impression time
        if (!source.equals("app drawer") && numOfTimesShown == 1){
            PrefsHolder.getPrefs().putLong("com.ironsource.PREF_FIRST_TIME_OOBE_SHOWN_TIMESTAMP", System.currentTimeMillis());
        }
        // Custom variable 16: where the OOBE was opened from
        AnalyticsManager.getInstance().sendSessionDimension(16, source);
        // The counter is persisted only after the events are sent. A failure before this line
        // leaves the stored count unchanged.
        PrefsHolder.getPrefs().putInt("com.ironsource.PREF_NUMBER_OF_TIMES_SHOWN", numOfTimesShown);
    }


    /**
     * The dialog is shown only when mobile downloads are disabled in config, Wi-Fi is not
     * connected and at least one app will download. In every other case runOnProceed runs
     * synchronously on the caller's thread.
     */
    public static void runWithMobileDataCheck(Context context, int appsToDownload, Runnable runOnProceed) {
        boolean isMobileDataAllowed = APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.appDownloadOnMobileNetworkEnabled);

        if (!isMobileDataAllowed && !NetworkUtils.isWifiConnected(context) && appsToDownload > 0) {

            // From this path, runOnProceed runs only if the user presses proceed. Cancelling the
            // dialog drops the action.
            showMobileDataDialog(context, runOnProceed);
        } else {
            runOnProceed.run();
        }
    }

    private static void showMobileDataDialog(Context context, final Runnable runOnProceed) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.mobileDataDialog_title);


        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_message_with_checkbox, null);
        final TextView messageTV = (TextView) dialogView.findViewById(R.id.dialog_messageWithCheckbox_messageTV);
        final CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_messageWithCheckbox_CB);

        // The initial state of the "wifi only" checkbox comes from the config
        checkBox.setChecked(!APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.appsDownloadOverMobileNetworkDialogDefault));

        messageTV.setText(context.getString(R.string.mobileDataDialog_message));
        checkBox.setText(context.getString(R.string.mobileDataDialog_checkboxText));

        builder.setView(dialogView);

        builder.setPositiveButton(R.string.common_proceed, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean wifiOnly = checkBox.isChecked();
                String networkSelection = wifiOnly ? "wifi only" : "mobile network";
                AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - select network to download apps - accepted").setLabel(networkSelection).build());
                // The choice is written to the same config key that runWithMobileDataCheck reads.
                // Choosing "mobile network" stores true.
                APEAPIManager.INSTANCE.getConfigLoader().putOverride(OobeConfig.appDownloadOnMobileNetworkEnabled, !wifiOnly);
                runOnProceed.run();
            }
        });

        // A cancel is only reported, and runOnProceed is not run. The dialog has no negative
        // button, so cancelling is the only other way out.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - select network to download apps - dismissed").build());
            }
        });

        builder.create().show();
        // The impression is sent after show() returns, so the dialog is already displayed when it
        // is reported.
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - select network to download apps - impression").build());
    }

    /**
     * Opens the configured help page, as the intro opens its terms page. An empty URL reports an
     * error and opens nothing, and the click is reported either way.
     */
    public static void openHelp(Activity activity) {
        String helpUrl = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.helpUrl);
        if (TextUtils.isEmpty(helpUrl)) {
            String errorMessage = "help url is empty";
            Logger.logDebug(errorMessage);
            AnalyticsManager.getInstance().sendError(new ErrorInfo("url error", errorMessage, "flow post OOBE"));
        } else {
            Intent intent = new Intent(activity, URLDisplayActivity.class);
            intent.putExtra("com.ironsource.appmanager.EXTRA_URL", helpUrl);
            activity.startActivity(intent);
        }
        AnalyticsManager.getInstance().sendUi("help - clicked", null);
    }

    /**
     * The click is reported twice, once as a UI event and once as a funnel step, before the dialog
     * appears. "Yes" hands the activity to OobeSkipHandler, and cancel just closes the dialog.
     */
    public static void showSkipConfirm(final Activity activity){

        AnalyticsManager.getInstance().sendUi("skip - clicked", null);
        AnalyticsManager.getInstance().sendOobeFunnel(new FunnelStepBuilder("oobe - skip - pressed").build());

        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.intro_skip_confirm_title))
                .setMessage(R.string.intro_skip_confirm_description)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        OobeSkipHandler.skipOobe(activity);
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
