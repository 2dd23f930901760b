/*
 * Declares the remote configuration keys as typed key objects, each pairing a remote key name with
 * its default. As interface fields they are implicitly public, static and final, so callers pass
 * them straight to the config loader, as LocaleResolver does with the locale keys. They are
 * grouped by feature: the post-OOBE flow, the app drawer, the silent and apps-update feeds, offer
 * execution and shortcuts, the remote version update, postponed-flow timing, terms and branding,
 * and analytics reporting.
 */
package com.ironsource.appmanager.b;

import com.ironsource.apeapi.api.config.BooleanConfigKey;
import com.ironsource.apeapi.api.config.IntegerConfigKey;
import com.ironsource.apeapi.api.config.LongConfigKey;
import com.ironsource.apeapi.api.config.StringConfigKey;

import java.util.concurrent.TimeUnit;

/**
 * Remote configuration keys used by the App Manager, with their default values.
 */
public interface OobeConfig {

    /**
     * The string argument carries the remote key, and its casing differs from the field name, as
     * with postOobeEnabled and "postOOBEEnabled"; change the string only to follow a change in the
     * remote key.
     */
    BooleanConfigKey postOobeEnabled = new BooleanConfigKey("postOOBEEnabled", false);
    /**
     * On: the OOBE is treated as done and nothing is prepared for it, as when the flow completes
     * with "disabled in remote config" (postOobeEnabled gates the flow itself).
     */
    BooleanConfigKey SKIP_OOBE = new BooleanConfigKey("skipOOBE", false);
    StringConfigKey postOobeFeedGuid = new StringConfigKey("postOOBEFeedGUID", "");
    BooleanConfigKey postOobeSkipButtonEnabled = new BooleanConfigKey("postOOBESkipButtonEnabled", false);
    BooleanConfigKey postOobePreFetchAppImagesEnabled = new BooleanConfigKey("postOOBEPreFetchAppImagesEnabled", true);
    BooleanConfigKey postOobeShowNotificationWhenReadyEnabled = new BooleanConfigKey("postOOBEShowNotificationWhenReadyEnabled", false);
    /**
     * Unlike the other intervals here, this one defaults to 0.
     */
    LongConfigKey secondaryOobeNotificationDisplayInterval = new LongConfigKey("secondaryOOBENotificationDisplayIntervalMills", 0L);
    BooleanConfigKey postOobeForceFillRowsEnabled = new BooleanConfigKey("postOOBEForceFillRowsEnabled", false);
    IntegerConfigKey postOobeTopRightAction = new IntegerConfigKey("postOOBETopRightAction", 1);
    BooleanConfigKey postOobeSkipToSummaryButtonEnabled = new BooleanConfigKey("postOOBESkipToSummaryButtonEnabled", true);
    BooleanConfigKey postOobeEnabledInAccessibilityMode = new BooleanConfigKey("postOOBEEnabledInAccessibilityMode", true);
    BooleanConfigKey postOobeSecondaryFlowEnabled = new BooleanConfigKey("postOOBESecondaryFlowEnabled", true);
    /**
     * LocaleResolver.isLocaleSupported parses this as a JSON string array of locale prefixes, such
     * as ["en","de_DE"]; when no list results, every locale counts as supported.
     */
    StringConfigKey postOobeSupportedLocalesJson = new StringConfigKey("postOOBESupportedLocalesJson", "");
    /**
     * 1800000 ms is 30 minutes, the same span as the secondary flow postponement default.
     */
    LongConfigKey postOobeFeedTtlMills = new LongConfigKey("postOOBEFeedTTLMills", 1800000L);
    BooleanConfigKey postponeOobePreparationWhenNotOnWifi = new BooleanConfigKey("postponeOOBEPreparationWhenNotOnWifi", false);

    BooleanConfigKey appDrawerLauncherIconEnabled = new BooleanConfigKey("appDrawerLauncherIconEnabled", false);
    StringConfigKey appDrawerFeedGuid = new StringConfigKey("appDrawerFeedGUID", "");
    /**
     * 24L*60L*60L*1000L is 86,400,000 ms, one day; the L suffixes keep the product in long
     * arithmetic from the first multiply.
     */
    LongConfigKey appDrawerFeedTtlMills = new LongConfigKey("appDrawerFeedTTLMills", 24L*60L*60L*1000L);

    BooleanConfigKey silentEnabled = new BooleanConfigKey("silentEnabled", false);
    StringConfigKey silentFeedGuid = new StringConfigKey("silentFeedGUID", "");

    StringConfigKey appsUpdateFeedGuid = new StringConfigKey("appsUpdateFeedGUID", "");
    BooleanConfigKey appsUpdateEnabled = new BooleanConfigKey("appsUpdateEnabled", false);
    /**
     * Same one-day default as the app drawer feed TTL.
     */
    LongConfigKey appsUpdateFeedTtlMills = new LongConfigKey("appsUpdateFeedTTLMills", 24L*60L*60L*1000L);

    /**
     * TimeUnit.DAYS.toMillis(1) gives the same 86,400,000 ms as the hand-written products above.
     */
    LongConfigKey apkOfferExecutionTtlMills = new LongConfigKey("apkOfferExecutionTTLMills", TimeUnit.DAYS.toMillis(1));

    BooleanConfigKey directInstallShortcutEnabled = new BooleanConfigKey("directInstallShortcutEnabled", true);
    BooleanConfigKey appDownloadOnMobileNetworkEnabled = new BooleanConfigKey("appDownloadOnMobileNetworkEnabled", false);
    BooleanConfigKey promoteOfferLaunchNotificationEnabled = new BooleanConfigKey("promoteOfferLaunchNotificationEnabled", false);
    /**
     * Also one day, computed through TimeUnit.
     */
    LongConfigKey promoteOfferLaunchNotificationDisplayInterval = new LongConfigKey("promoteOfferLaunchNotificationDisplayIntervalInMills",
            TimeUnit.DAYS.toMillis(1));

    BooleanConfigKey addBadgeToShortcutEnabled = new BooleanConfigKey("addBadgeToShortcutEnabled", false);
    /**
     * Defaults to LOLLIPOP_MR1, API level 22, compared as an Android version code.
     */
    IntegerConfigKey addBadgeToShortcutMaxOsVersionCode = new IntegerConfigKey("addBadgeToShortcutMaxOSVersionCode",
            android.os.Build.VERSION_CODES.LOLLIPOP_MR1);

    BooleanConfigKey sendReferrerBroadcastEnabled = new BooleanConfigKey("sendReferrerBroadcastEnabled", true);
    BooleanConfigKey aggregatedPermissionsDialogEnabled = new BooleanConfigKey("aggregatedPermissionsDialogEnabled", false);
    StringConfigKey extraCdParams = new StringConfigKey("extraCDParams", "");
    /**
     * The int literal 2000 widens to long; the key name carries no unit.
     */
    LongConfigKey mcPageFinishedValidationDelay = new LongConfigKey("mcPageFinishedValidationDelay", 2000);
    IntegerConfigKey mcResolveMaxNumOfAttempts = new IntegerConfigKey("mcResolveMaxNumOfAttempts", 3);

    /**
     * The four remoteVersion keys default to an empty URL and an empty signature, a code of -1,
     * and a critical flag of true.
     */
    StringConfigKey remoteVersionUrl = new StringConfigKey("remoteVersionUrl", "");
    IntegerConfigKey remoteVersionCode = new IntegerConfigKey("remoteVersionCode", -1);
    BooleanConfigKey remoteVersionUpdateIsCritical = new BooleanConfigKey("remoteVersionUpdateIsCritical", true);
    StringConfigKey remoteVersionSignature = new StringConfigKey("remoteVersionSignature", "");

    /**
     * 15 * 60 * 1000 is computed as an int, 900,000, far below the int limit, and then widened to
     * long: 15 minutes.
     */
    LongConfigKey primaryFlowPostponedDelayMills = new LongConfigKey("primaryFlowPostponedDelayMills", 15 * 60 * 1000);
    /**
     * 30 * 60 * 1000 is 1,800,000 ms, 30 minutes, twice the primary delay.
     */
    LongConfigKey secondaryFlowPostponedDelayMills = new LongConfigKey("secondaryFlowPostponedDelayMills", 30 * 60 * 1000);
    LongConfigKey secondaryOobeMaxDelayMills = new LongConfigKey("secondaryOOBEMaxDelayMills", 0);
    /**
     * LocaleConfig entries from localizationConfigJson carry their own termsUrl alongside this
     * global default.
     */
    StringConfigKey termsUrl = new StringConfigKey("termsURL", "http://legal.provider.example/android-oobe-terms");
    StringConfigKey helpUrl = new StringConfigKey("helpURL", "");

    BooleanConfigKey cloudinaryEnabled = new BooleanConfigKey("cloudinaryEnabled", true);
    BooleanConfigKey appsDownloadOverMobileNetworkDialogDefault = new BooleanConfigKey("appsDownloadOverMobileNetworkDialogDefault", false);
    BooleanConfigKey scrollFtueEnabled = new BooleanConfigKey("scrollFtueEnabled", false);
    BooleanConfigKey introDisclaimerEnabled = new BooleanConfigKey("introDisclaimerEnabled", false);
    StringConfigKey primaryColorOverride = new StringConfigKey("primaryColorOverride", "");
    StringConfigKey remoteBrandingSmallLogo = new StringConfigKey("remoteBrandingSmallLogo", "");
    StringConfigKey remoteBrandingBigLogo = new StringConfigKey("remoteBrandingBigLogo", "");

    /**
     * Both reporting destinations default on; the app-cloud channel defaults on over mobile
     * networks and off while roaming.
     */
    BooleanConfigKey reportToGoogleAnalytics = new BooleanConfigKey("reportToGoogleAnalytics", true);
    BooleanConfigKey reportToAppCloudAnalytics = new BooleanConfigKey("reportToAppCloudAnalytics", true);
    BooleanConfigKey reportToAppCloudAnalyticsOverMobileEnabled = new BooleanConfigKey("reportToAppCloudAnalyticsOverMobileEnabled", true);
    BooleanConfigKey reportToAppCloudAnalyticsOverRoamingEnabled = new BooleanConfigKey("reportToAppCloudAnalyticsOverRoamingEnabled", false);

    BooleanConfigKey logToCrashlyticsDisabled = new BooleanConfigKey("logToCrashlyticsDisabled", false);

    BooleanConfigKey reportGaidEnabled = new BooleanConfigKey("reportGAIDEnabled", true);
    BooleanConfigKey reportUuidEnabled = new BooleanConfigKey("reportUUIDEnabled", true);

    BooleanConfigKey reportAppDroppedFromFeedEnabled = new BooleanConfigKey("reportAppDroppedFromFeedEnabled", true);

    /**
     * LocaleResolver.getLocaleConfig parses this as a JSON array of objects with locale, termsUrl
     * and isFallback keys; while it is empty, that method returns null without parsing.
     */
    StringConfigKey localizationConfigJson = new StringConfigKey("localizationConfigJson", "");

    IntegerConfigKey apkVerifyPublicKeyToUse = new IntegerConfigKey("apkVerifyPublicKeyToUse", 0);

}
