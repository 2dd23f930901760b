/*
 * Drives the intro screen. It binds and themes the views, then either requests the product feed
 * or, when the host activity already holds a feed state, goes straight to READY. The request code,
 * feed id and cache TTL come from the fragment arguments. The IntroApiCallback listener is
 * registered under that request code before each request and removed in onDestroyView. setUiState
 * switches between the loading, ready and error layouts, and subclasses decide whether a skip
 * button appears and which feed source goes into the request parameters.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.api.ProductFeedListener;
import com.ironsource.apeapi.api.request.FeedRequest;
import com.ironsource.apeapi.api.request.FeedRequestBuilder;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.analytics.reporting.AnalyticsManager;
import com.ironsource.appmanager.analytics.reporting.ErrorInfo;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.app.ViewUtils;
import com.ironsource.appmanager.b.LocaleConfig;
import com.ironsource.appmanager.b.LocaleResolver;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe.PostOobeStateHolder;
import com.ironsource.appmanager.oobe2.AppSettings;
import com.ironsource.appmanager.oobe2.StatusBarHelper;
import com.ironsource.appmanager.oobe2.ThemeColors;
import com.ironsource.appmanager.ui.activities.URLDisplayActivity;
import com.ironsource.appmanager.ui.interfaces.Readiness;

import java.text.MessageFormat;

/**
 * Base class for the intro screens.
 * It requests the product feed and reflects its loading state in the UI.
 */
public abstract class BaseIntroFragment extends BaseScreenFragment implements NameSource, Readiness {

    /**
     * LOADING shows progress with continue hidden. READY reveals continue and hides progress.
     * ERROR swaps the intro image and footer for the error layout.
     */
    public enum EUIState {LOADING, READY, ERROR}

    protected ImageView brandLogo;
    protected TextView welcomeText;
    protected View introImage;
    protected View continueButton;
    protected View termsButton;

    /**
     * The host activity acting as the shared state holder. It is set in onAttach and cleared in
     * onDetach, so it is null while the fragment is detached.
     */
    PostOobeStateHolder host;

    private String feedGuid;
    private int productFeedRequestCode;
    private long feedCacheTtl;

    /**
     * Created once per fragment instance, so the same object is added before every request and
     * removed on view destruction.
     */
    ProductFeedListener apiListener = new IntroApiCallback(this);

    private View rootLayout;
    private View skipButton;
    private View footerLayout;
    private View progressLayout;
    private View errorLayout;
    private Button tryAgainButton;
    private View postponeButton;
    TextView continueDisclaimer;
    private View createdByText;

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to analytics on every start, including returns from other screens.
        AnalyticsManager.getInstance().sendScreenWithDimensions(getName(), null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any hosting activity must implement PostOobeStateHolder, or this cast throws.
        host = (PostOobeStateHolder) activity;
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_screen_intro;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatusBarHelper.setStatusBarColor(getActivity(), ThemeColors.getPrimaryDarkColor());
        rootLayout.setBackgroundColor(ThemeColors.getPrimaryColor());

        // getArguments must be non-null. Missing extras read as 0, null and 0L respectively.
        productFeedRequestCode = getArguments().getInt("com.ironsource.appmanager.EXTRA_PRODUCT_FEED_REQUEST_CODE");
        feedGuid = getArguments().getString("com.ironsource.appmanager.EXTRA_FEED_GUID");
        feedCacheTtl = getArguments().getLong("com.ironsource.appmanager.EXTRA_FEED_CACHE_TTL");

        // Also sets the welcome title, through refreshTitle.
        loadBrandLogo();


        // Button text takes the primary color, the same one used for the background above.
        final int primaryButtonTextColor = ThemeColors.getPrimaryColor();
        ViewUtils.setButtonTextColor(continueButton, primaryButtonTextColor);
        tryAgainButton.setTextColor(primaryButtonTextColor);

        continueButton.setOnClickListener(new StartClickListener(this));
        termsButton.setOnClickListener(new ActionClickListener(this));

        // When the disclaimer is enabled, the terms label becomes a clickable span inside the
        // disclaimer and the standalone terms button is hidden. MessageFormat puts the continue
        // label in {0} and the terms label in {1}, and the span covers the first occurrence of the
        // terms label. For example, in "By tapping Continue you accept Terms" the span runs from
        // index 31 to 36.
        if (APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.introDisclaimerEnabled)) {
            String termsString = getResources().getString(R.string.intro_termsButton);
            String continueString = getResources().getString(R.string.common_continue);
            String disclaimerTemplate = getResources().getString(R.string.intro_disclaimer);
            String disclaimer = MessageFormat.format(disclaimerTemplate, continueString, termsString);
            int termsStartIndex = disclaimer.indexOf(termsString);
            // If the formatted text lacks the terms label, the disclaimer and terms button keep
            // their current visibility and the miss is only logged.
            if (termsStartIndex != -1) {
                continueDisclaimer.setVisibility(View.VISIBLE);
                termsButton.setVisibility(View.GONE);
                SpannableString terms = new SpannableString(disclaimer);
                terms.setSpan(new ActionClickSpan(this), termsStartIndex, termsStartIndex + termsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The spanned text is handed over through the view's message queue, so it is
                // applied on the UI thread after this method returns.
                continueDisclaimer.post(new SetLinkTextRunnable(this, terms));
            } else {
                Logger.logException(new IllegalStateException(MessageFormat.format(
                        "could not find the position of -{0}- in -{1}-", termsString, disclaimer)));
            }
        }

        // Without a feed state in the host, the feed is requested. With one, the screen is ready
        // at once and no listener is registered.
        if (this.host.getState() == null) {
            loadIntroData();
        } else {
            setUiState(EUIState.READY);
        }

        createdByText.setVisibility(View.VISIBLE);

        if (showSkipButton()) {
            // Subclasses choose whether the skip button appears; when it does not, it is removed
            // from the layout.
            skipButton.setOnClickListener(new SettingsClickListener(this));
        } else {
            skipButton.setVisibility(View.GONE);
        }

        tryAgainButton.setOnClickListener(new RetryClickListener(this));
        postponeButton.setOnClickListener(new PostponeClickListener(this));
    }

    @Override
    public void onDestroyView() {
        // Unregisters the feed callback that loadIntroData adds, tying its lifetime to this view.
        APEAPIManager.INSTANCE.getFeedLoader().removeListener(apiListener);
        super.onDestroyView();
    }

    /**
     * Each case changes only the views it lists. Leaving the error look goes through LOADING,
     * which restores the background, intro image, footer and error layout, while READY only
     * reveals continue and hides progress.
     */
    protected void setUiState(EUIState uiState) {
        Logger.logDebug("new uiState:" + uiState);
        switch (uiState) {
            case LOADING:
                continueButton.setEnabled(false);

                // Restores the normal background in case an earlier ERROR state replaced it.
                rootLayout.setBackgroundColor(ThemeColors.getPrimaryColor());

                introImage.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the button's space, so the footer does not
                // shift when READY reveals it.
                continueButton.setVisibility(View.INVISIBLE);
                continueDisclaimer.setVisibility(View.GONE);
                break;

            case READY:
                continueButton.setVisibility(View.VISIBLE);
                continueDisclaimer.setVisibility(View.VISIBLE);
                continueButton.setEnabled(true);

                progressLayout.setVisibility(View.INVISIBLE);
                break;

            case ERROR:
                rootLayout.setBackgroundColor(ContextCompat.getColor(MainApplication.getAppContext(), R.color.error_background));

                introImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A brandless theme gets its own title plus the thin, larger style from applyTitleStyle. A
     * branded theme keeps the layout's styling.
     */
    protected void refreshTitle() {
        if (ThemeColors.isBrandless()) {
            welcomeText.setText(getString(R.string.intro_title_brandless));
            applyTitleStyle(R.dimen.textSize_extraHuge);
        } else {
            welcomeText.setText(getString(R.string.intro_title));
        }
    }

	protected void applyTitleStyle(int textSizeDimen) {
		// TextView.setTextAppearance(int) exists only from API 23, so older versions go through
		// TextViewCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			welcomeText.setTextAppearance(R.style.TextAppearance_Thin);
		} else {
			TextViewCompat.setTextAppearance(welcomeText, R.style.TextAppearance_Thin);
		}
		welcomeText.setTextColor(ResourcesCompat.getColor(
				getResources(), R.color.text_bright_primary, getActivity().getTheme()));
		// getDimension already returns pixels, so the size is set in px units to avoid scaling it
		// a second time.
		welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeDimen));

		// The welcome text's parent must use margin layout params, or this cast throws.
		ViewGroup.MarginLayoutParams marginLayoutParams =
				(ViewGroup.MarginLayoutParams) welcomeText.getLayoutParams();
		marginLayoutParams.topMargin = (int) getResources().getDimension(R.dimen.introScreen_marginTop);
		welcomeText.setLayoutParams(marginLayoutParams);
	}

    protected void loadIntroData() {
        setUiState(EUIState.LOADING);
        // The listener is registered under the request code before the request is sent, so no
        // response for this code can arrive before a listener exists.
        APEAPIManager.INSTANCE.getFeedLoader().addListener(productFeedRequestCode, apiListener);

        // Requests up to Integer.MAX_VALUE items under the guid and code from the arguments, with
        // the arguments' cache TTL and parameters built from the subclass feed source.
        FeedRequest feedRequest = new FeedRequestBuilder(feedGuid, productFeedRequestCode)
                .setFilterMode(1)
                .setCount(Integer.MAX_VALUE)
                .setCacheTtl(feedCacheTtl)
                .setParams(AppSettings.createAfParams(getFeedSource()))
                .build();

        APEAPIManager.INSTANCE.getFeedLoader().requestFeed(feedRequest);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // The casts below require the try-again view to be a Button and the welcome and disclaimer
        // views to be TextViews in the intro layout.
        rootLayout = view.findViewById(R.id.intro_rootLayout);
        skipButton = view.findViewById(R.id.intro_skipButton);
        footerLayout = view.findViewById(R.id.intro_footerLayout);
        progressLayout = view.findViewById(R.id.intro_progressLayout);
        errorLayout = view.findViewById(R.id.intro_errorLayout);
        tryAgainButton = (Button) view.findViewById(R.id.intro_error_tryAgainButton);
        postponeButton = view.findViewById(R.id.intro_error_postponeButton);
        brandLogo = (ImageView) view.findViewById(R.id.intro_brandLogoIV);
        welcomeText = (TextView) view.findViewById(R.id.intro_welcomeTV);
        introImage = view.findViewById(R.id.intro_introIV);
        continueButton = view.findViewById(R.id.intro_continueButton);
        continueDisclaimer = (TextView) view.findViewById(R.id.intro_continueButtonDisclaimer);
        termsButton = view.findViewById(R.id.intro_termsButton);
        createdByText = view.findViewById(R.id.intro_createdByTV);
    }

    /**
     * Opens the terms page in URLDisplayActivity. A URL from the locale config takes priority over
     * the remote config value. An empty result sends an analytics error and opens nothing.
     */
    void openTermsUrl() {
        Intent intent = new Intent(getActivity(), URLDisplayActivity.class);
        String termsUrl;
        LocaleConfig localeConfig = LocaleResolver.getLocaleConfig();
        // The locale URL is used only when a locale config exists and its terms URL is non-null;
        // an empty string there still wins over the remote value.
        boolean isUrlSetFromLocalConfig = localeConfig != null && localeConfig.getTermsUrl() != null;
        if (isUrlSetFromLocalConfig) {
            termsUrl = localeConfig.getTermsUrl().toString();
            Logger.logVerbose("terms url set based on locale settings. url=" + termsUrl);
        } else {
            termsUrl = APEAPIManager.INSTANCE.getConfigLoader().getString(OobeConfig.termsUrl);
            Logger.logVerbose("using default terms url. url=" + termsUrl);
        }
        if (TextUtils.isEmpty(termsUrl)) {
            String errorMessage = "terms termsUrl is empty";
            Logger.logDebug(errorMessage);
            AnalyticsManager.getInstance().sendError(new ErrorInfo("url error", errorMessage, "flow post OOBE"));
        } else {
            intent.putExtra("com.ironsource.appmanager.EXTRA_URL", termsUrl);
            getActivity().startActivity(intent);
        }
        // The click is reported whether or not a page was opened.
        AnalyticsManager.getInstance().sendUi("terms - clicked", null);
    }

    private void loadBrandLogo() {
        refreshTitle();
        // A brandless theme hides the logo. Otherwise the remote big logo is loaded, with the two
        // bundled drawables passed alongside it.
        if (ThemeColors.isBrandless()) {
            brandLogo.setVisibility(View.GONE);
        } else {
            // loading the final image
            ThemeColors.setRemoteImage(
                    brandLogo,
                    OobeConfig.remoteBrandingBigLogo,
                    R.drawable.brand_logo_big,
                    R.drawable.brand_logo_big_brandless_place_holder);
        }
    }

    /**
     * Does this BaseIntroFragment sub-class implementation show a SkipButton?
     */
    protected abstract boolean showSkipButton();

    /**
     * The original "source" for this BaseIntroFragment sub-class.
     * Used for building a proper FeedRequest
     */
    protected abstract String getFeedSource();
}
