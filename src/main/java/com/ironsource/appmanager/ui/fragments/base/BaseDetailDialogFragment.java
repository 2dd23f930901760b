/*
 * Base for detail dialogs that carry an AppData argument. After the view is created, it wires a
 * close view and a scroll listener that receives the title separator view. showReplacing removes
 * any dialog already shown under the subclass tag before showing this one. Subclass layouts must
 * contain the close, separator and scroll-view ids used here.
 */
package com.ironsource.appmanager.ui.fragments.base;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.analytics.common.NameSource;
import com.ironsource.appmanager.ui.views.ObservableScrollView;

/**
 * Base dialog for small detail dialogs (like app info)
 */
public abstract class BaseDetailDialogFragment extends BaseDialogFragment {
    ObjectAnimator fadeAnimator;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View closeView = view.findViewById(R.id.dialog_closeIV);
        View separatorView = view.findViewById(R.id.dialog_hiddenTitleSeparatorView);
        // The scroll view in the layout must be an ObservableScrollView. If the close view or
        // scroll view is missing, the calls below throw NullPointerException.
        ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.dialog_scrollView);

        closeView.setOnClickListener(new CloseClickListener(this));
        scrollView.setScrollViewListener(new ScrollFadeListener(this, separatorView));
    }

    public void showReplacing(FragmentManager fragmentManager, NameSource parent) {
        String tag = getFragmentTag();
        Fragment previousDialogFragment = fragmentManager.findFragmentByTag(tag);
        if (previousDialogFragment != null) {
            fragmentManager.beginTransaction().remove(previousDialogFragment).commit();
            // Running the pending removal at once detaches the old dialog before the new one is
            // shown under the same tag.
            fragmentManager.executePendingTransactions();
        }
        showWithParent(fragmentManager, parent, tag);
    }

    protected abstract String getFragmentTag();

    protected AppData getAppData() {
        // This reads the key that AppInfoDialogFragment.newInstance writes, and getArguments must
        // be non-null.
        return (AppData) getArguments().getSerializable("com.ironsource.appmanager.ARG_APP_DATA");
    }
}
