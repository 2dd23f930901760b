package com.ironsource.appmanager.ui.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.oobe2.ImageLoadListener;
import com.ironsource.appmanager.oobe2.ImageLoader;

import java.util.Locale;

/**
 * Draws information on an app which can be selected. Also allows the user to see extra information on the app by tapping
 * on the view itself.
 * <br />
 * The check box acts as a selection toggle. Tapping on it will trigger a callback to the activity/fragment which contains this view.
 * Based on that callback, an ability to select this app might be denied or granted, providing visual feedback to the user.
 * The app which created this view must implement {@link AppSelectionCallback}
 * <br /><br />
 * In <b>SUMMARY MODE</b> a permissions view is shown. When the user clicks it, a permissions dialog
 * for the app is shown over the activity.
 */
public class SelectableAppView extends FrameLayout {

    private View rootView;
    private Drawable background;
    private boolean translucentBackground;

    private ImageView iconView;
    AppCompatCheckBox checkBox;
    
    private TextView titleView;
    private TextView freeIndicatorView;
    private TextView ratingView;
    TextView permissionsView;

    /**
     * the callback used by the hosting activity/fragment to provide feedback on the selection state of the app
     */
    AppSelectionCallback callback;
    
    AppData appData;
    boolean selected;

    /** affects the state of the view UI */
    private EViewMode viewMode;
    private ImageLoadListener imageListener;
    
    /**
     * Sets up a single app view to draw into a grid or other view.
     * 
     * @param callback
     *              A reference to a calling activity which will handle the selection of a new app. Cannot be null
     * @param mode
     *              One of the EViewMode constants to decide how to display the view
     * @param context
     *              The context to use
     */
    public SelectableAppView(AppSelectionCallback callback, EViewMode mode, Context context, NameSource source) {
        // Only this constructor calls init. With the other constructors the child fields, callback
        // and mode stay null.
        this(context, null);
        init(callback, mode, source);
    }

    public SelectableAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Sets the appData object into the view to be drawn.
     * 
     * @param app The AppData object to now use
     * @param selected True when this app seen on screen is to appear as pre-selected
     */
    public void bind(AppData app, boolean selected) {
        // Needs init to have run, since populate uses the children and viewMode. The initial
        // selection is drawn without animation.
        this.appData = app;
        this.selected = selected;
        populate(app);
        setSelectedState(this.selected, false);
    }
    
    public AppData getAppData() {
        return appData;
    }

    /**
     * Gives data to the views so that they display correctly.
     * 
     * @param app
     *         The AppData object to use when feeding this view
     */
    private void populate(AppData app) {
        this.appData = app;

        // application name
        titleView.setText(app.getName());

        // clear the previous icon
        iconView.setImageBitmap(null);
        
        if (viewMode == EViewMode.MODE_APP_SELECTION) {
            // the rating is shown only when the app has one
            if (app.getRating() != 0) {
                ratingView.setVisibility(VISIBLE);
                ratingView.setText(String.format(Locale.getDefault(),"%.1f",app.getRating()));
            } else {
                ratingView.setVisibility(INVISIBLE);
            }
        }

        // and pass the icon into the icon view
        iconView.setImageBitmap(null);
        // The same size is used for width and height, truncated from the dimension to whole
        // pixels.
        int iconSize = (int) MainApplication.getAppContext().getResources().getDimension(R.dimen.appIconSizeForDownload);
        ImageLoader.displayImageWithOptions(app.getAssetMapper().getIcon(), iconView, iconSize, iconSize, ImageLoader.getDefaultOptions(), imageListener);
    }

    /**
     * Change the display of the view between the selected and not selected states, possibly animating between them
     * @param selected Whether the view is selected or not
     * @param animate True to animate the state change, false to draw without animation
     */
    void setSelectedState(boolean selected, boolean animate) {
        checkBox.setChecked(selected);
        
        // Selected means full scale and background alpha 255; not selected means scale 0.9 and
        // alpha 190, about 75% opaque.
        float scale = selected ? 1.f : .9f;
        int startAlpha = selected ? 190 : 255;
        int endAlpha = selected ? 255 : 190;

        if (!animate) {
            if (translucentBackground) {
                // The background alpha changes only when the resource flag turns translucency on.
                background.setAlpha(endAlpha);
            }
            iconView.setScaleX(scale);
            iconView.setScaleY(scale);
        }
        else {
            if (translucentBackground) {
                // Animates the drawable's alpha from the other state's value, e.g. 190 to 255 on
                // select.
                ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(background, PropertyValuesHolder.ofInt("alpha", startAlpha, endAlpha));
                alphaAnim.setDuration(300).start();
            }
            
            if (selected) {
                AnimatorSet scaleAnim = new AnimatorSet();
                // Overshoots from 0.9 up to 1.05, then settles at 1.0. It starts at 0.9 whatever
                // the current scale is.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", .9f, 1.05f, scale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", .9f, 1.05f, scale);
                scaleAnim.playTogether(scaleX, scaleY);
                scaleAnim.setDuration(300).start();
            }
            else {
                AnimatorSet scaleAnim = new AnimatorSet();
                // Dips from 1.0 down to 0.85, then settles at 0.9.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.f, .85f, scale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.f, .85f, scale);
                scaleAnim.playTogether(scaleX, scaleY);
                scaleAnim.setDuration(300).start();
            }
        }
    }

    private void init(AppSelectionCallback callback, EViewMode mode, NameSource source) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view; bindViews depends on that.
        inflater.inflate(R.layout.view_selectable_app, this);

        bindViews();

        // setSelectedState uses this drawable when translucency is on, so it must not be null
        // then.
        background = rootView.getBackground();
        translucentBackground = getResources().getBoolean(R.bool.selectableAppView_translucentBackgroundWhenNotSelected);

        this.callback = callback;
        this.viewMode = mode;

        // Selection mode shows the free indicator per a resource flag. Summary mode hides the free
        // indicator and the rating and shows the clickable permissions view.
        if (viewMode == EViewMode.MODE_APP_SELECTION) {
            int visibility = getResources().getBoolean(R.bool.selectableAppView_showFreeIndicator) ? VISIBLE : GONE;
            freeIndicatorView.setVisibility(visibility);
        }
        else {
            freeIndicatorView.setVisibility(GONE);
            ratingView.setVisibility(GONE);
            permissionsView.setVisibility(VISIBLE);

            permissionsView.setOnClickListener(new PermissionsClickListener(this, source));
        }

        checkBox.setOnClickListener(new ToggleClickListener(this));
        rootView.setOnClickListener(new RootClickListener(this));
        adjustTouchArea();
        // populate hands this listener to the image loader, so bind must come after init.
        imageListener = new IconLoadListener(this);

    }

    private void bindViews() {
        rootView = findViewById(R.id.selectableApp_rootView);

        iconView = (ImageView) findViewById(R.id.selectableApp_iconIV);
        checkBox = (AppCompatCheckBox) findViewById(R.id.selectableApp_selectedCB);
        titleView = (TextView) findViewById(R.id.selectableApp_titleTV);
        freeIndicatorView = (TextView) findViewById(R.id.selectableApp_FreeIndicatorView);
        ratingView = (TextView) findViewById(R.id.selectableApp_RatingTV);
        permissionsView = (TextView) findViewById(R.id.selectableApp_permissionsTV);
    }

    private void adjustTouchArea() {
        final float touchOffset = getResources().getDimension(R.dimen.touchOffsetTolerance);
        // Deferred with post so child bounds are known once the view is laid out.
        post(new TouchAreaRunnable(this, touchOffset));
    }

    /**
     * Defines the mode used by the view which affects how views are drawn
     * {@link SelectableAppView}
     */
    public enum EViewMode {
    
        /** The view is displaying app selection mode */
        MODE_APP_SELECTION,
    
        /** The view is displaying summary mode */
        MODE_SUMMARY,

    }
}
