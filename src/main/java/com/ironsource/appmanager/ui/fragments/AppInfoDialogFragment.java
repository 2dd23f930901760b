/*
 * Shows one app's details in a dialog: icon, name, category and publisher, install count, rating,
 * an HTML description, a horizontal screenshot strip and an add button. The app and its feed index
 * travel in the fragment arguments, which newInstance writes and onViewCreated reads back. After
 * the first layout pass, SummaryLayoutListener decides whether the summary needs a read-more
 * toggle, and ReadMoreClickListener swaps between the summary and the full text. For apps not yet
 * selected, AddButtonClickListener performs the selection and closes the dialog.
 */
package com.ironsource.appmanager.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.apeapi.model.AssetMapper;
import com.ironsource.apeapi.model.Category;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.log.Logger;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.ironsource.appmanager.summary.DividerItemDecoration;
import com.ironsource.appmanager.summary.ScreenshotsAdapter;
import com.ironsource.appmanager.ui.fragments.base.BaseDetailDialogFragment;

public class AppInfoDialogFragment extends BaseDetailDialogFragment {
	/**
	 * This is the argument key for the app's position in the feed; getAppIndex falls back to -1
	 * when it is absent.
	 */
	private static final String ARG_APP_INDEX = "com.ironsource.appmanager.ARG_APP_INDEX";

	private ImageView appIcon;
	private Button addButton;
	private RecyclerView screenshotsList;
	private TextView appNameText, categoryText, installCountText, ratingText;
	/**
	 * These three are package-private because SummaryLayoutListener and ReadMoreClickListener read
	 * and change them directly.
	 */
	TextView descriptionText, summaryText, readMoreText;
	private RatingBar ratingBar;

	/**
	 * Instantiate a new fragment
	 *
	 * @param appData {@link AppData} For presenting app details.
	 * @param appIndex The position of this app in the feed.
	 * @return A new instance of fragment {@link AppInfoDialogFragment}.
	 */
	public static AppInfoDialogFragment newInstance(AppData appData, int appIndex) {
		AppInfoDialogFragment fragment = new AppInfoDialogFragment();
		Bundle args = new Bundle();
		// This key must match the one BaseDetailDialogFragment.getAppData reads, so the app is
		// stored as a Serializable.
		args.putSerializable("com.ironsource.appmanager.ARG_APP_DATA", appData);
		args.putInt(ARG_APP_INDEX, appIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_app_info, container);
		// Removes the dialog's title bar so the inflated layout fills the window.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);

		AppData appData = getAppData();
		int appIndex = getAppIndex();
		// The asset mapper supplies both the icon and the screenshot list below.
		AssetMapper assetMapper = appData.getAssetMapper();

		// The dimension resource is already in pixels, and the same value is used for both width
		// and height of the icon request.
		int iconRequiredSize = (int) getContext().getResources().getDimension(R.dimen.appIconSizeForDownload);
		ImageLoader.displayImage(assetMapper.getIcon(), appIcon, iconRequiredSize, iconRequiredSize);

		// Builds "category | publisher" with the separator added only when both parts are present.
		// For example, category "Tools" and publisher "Foo" give "Tools | Foo", a publisher alone
		// gives "Foo", and neither gives an empty string.
		StringBuilder categoryAndPublisher = new StringBuilder();
		Category category = appData.getCategory();
		if (category != null && !TextUtils.isEmpty(category.getName())) {
			categoryAndPublisher.append(category.getName());
		}
		String publisher = appData.getPublisher();
		if (!TextUtils.isEmpty(publisher)) {
			if (categoryAndPublisher.length() != 0) {
				categoryAndPublisher.append(" | ");
			}
            categoryAndPublisher.append(publisher);
		}
		String categoryAndPublisherStr = categoryAndPublisher.toString();

		appNameText.setText(appData.getName());
		categoryText.setText(categoryAndPublisherStr);
		installCountText.setText(appData.getInstallCount());
		ratingBar.setRating(appData.getRating());
		// The rating is shown as a float string, so 4 becomes "4.0" and 4.5 stays "4.5".
		ratingText.setText(String.valueOf(appData.getRating()));

		String appDescription = appData.getDescription();
		// A missing description is logged rather than thrown. It is replaced by an empty string so
		// Html.fromHtml and the summary layout still run.
		if (appDescription == null) {
			Logger.logException(new IllegalArgumentException(
					"appDescription is null for package " + appData.getCatalogAppId()));
			appDescription = "";
		}
		Spanned spannableString = Html.fromHtml(appDescription);

		// first - set the summary and let it be rendered, after it is rendered - check how many lines it has
		summaryText.setText(spannableString);
		// add the layout change listener
		summaryText.getViewTreeObserver().addOnGlobalLayoutListener(new SummaryLayoutListener(this, spannableString));

		// The screenshot list must be non-null. When it is empty, the RecyclerView gets no adapter
		// or layout manager.
		if (!assetMapper.getScreenshots().isEmpty()) {
			ScreenshotsAdapter adapter = new ScreenshotsAdapter(assetMapper.getScreenshots(), R.color.grey_bright_1);
			screenshotsList.setAdapter(adapter);
			screenshotsList.setHasFixedSize(true); // optimization
			LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
					LinearLayoutManager.HORIZONTAL, false);
			screenshotsList.setLayoutManager(layoutManager);
			int spacingPx = (int) getResources().getDimension(R.dimen.appInfo_screenshotsDividerSpacing);
			// The spacing dimension, in pixels, is passed as the first of the three
			// DividerItemDecoration values, and the other two are 0.
			screenshotsList.addItemDecoration(new DividerItemDecoration(spacingPx, 0, 0));
		}

		// the add button adds a not yet selected app to the selected apps
		if (!appData.isSelected()) {
			// Selected apps get no click listener, and their button keeps whatever visibility the
			// layout gives it.
			addButton.setVisibility(View.VISIBLE);
			addButton.setOnClickListener(new AddButtonClickListener(this, appData, appIndex));
		}
	}

	/**
	 * Shows the "read less" label while the full description is visible and "read more" while only
	 * the summary is.
	 */
	void updateReadMore(boolean isFullText) {
		if (isFullText) {
			readMoreText.setText(getString(R.string.appInfoDialogFragment_readLess));
		} else {
			readMoreText.setText(getString(R.string.appInfoDialogFragment_readMore));
		}
	}

	@Override
	public String getName() {
		// This name is reported as the analytics screen in BaseDialogFragment.onStart.
		return "app info dialog";
	}

	@Override
	protected String getFragmentTag() {
		// showReplacing uses this tag to find and remove an already shown app info dialog before
		// showing a new one.
		return "com.ironsource.appmanager.AppInfoDialogFragment";
	}

	private void bindViews(View view) {
		appIcon = (ImageView) view.findViewById(R.id.fragmentAppInfo_appIconIV);
		appNameText = (TextView) view.findViewById(R.id.fragmentAppInfo_appNameTV);
		categoryText = (TextView) view.findViewById(R.id.fragmentAppInfo_categoryAndPublisherTV);
		descriptionText = (TextView) view.findViewById(R.id.fragmentAppInfo_description);
		summaryText = (TextView) view.findViewById(R.id.fragmentAppInfo_summary);
		readMoreText = (TextView) view.findViewById(R.id.fragmentAppInfo_readMore);
		ratingText = (TextView) view.findViewById(R.id.fragmentAppInfo_ratingTV);
		installCountText = (TextView) view.findViewById(R.id.fragmentAppInfo_installCountTV);
		ratingBar = (RatingBar) view.findViewById(R.id.fragmentAppInfo_ratingBar);
		screenshotsList = (RecyclerView) view.findViewById(R.id.fragmentAppInfo_recyclerView);
		addButton = (Button) view.findViewById(R.id.fragmentAppInfo_addButton);
	}

	private int getAppIndex() {
		Bundle arguments = getArguments();
		// Returns -1 if newInstance did not set the index.
		return arguments.getInt(ARG_APP_INDEX, -1);
	}
}
