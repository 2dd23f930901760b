/*
 * Maps an integer dialog id to a new detail dialog instance, creating a fresh object on each call
 * to getDialogFragment; callers are expected to pass one of the two constants below.
 */
package com.ironsource.appmanager.ui.factories;

import android.support.annotation.IntDef;

import com.ironsource.appmanager.ui.fragments.AppInfoDialogFragment;
import com.ironsource.appmanager.ui.fragments.AppPermissionsDialog;
import com.ironsource.appmanager.ui.fragments.base.BaseDetailDialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A Factory that creates generic {@link android.support.v4.app.DialogFragment}'s.
 *
 */
public class DialogFragmentFactory {

    /**
     * The annotation is source-retained, so lint can check arguments against the two constants,
     * but the check leaves nothing behind at runtime.
     */
    @IntDef({APP_PERMISSIONS, APP_INFO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogFragments{}

    public static final int APP_PERMISSIONS = 0;
    public static final int APP_INFO = 1;

    public static BaseDetailDialogFragment getDialogFragment(@DialogFragments int dialogFragmentId) {
        switch (dialogFragmentId) {
            case APP_PERMISSIONS:
                return new AppPermissionsDialog();
            case APP_INFO:
                return new AppInfoDialogFragment();
            default:
                // Any id other than 0 or 1, for example 2, reaches this branch and throws.
                throw new IllegalStateException();
        }
    }

}
