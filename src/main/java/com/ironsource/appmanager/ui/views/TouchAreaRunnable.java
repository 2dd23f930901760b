/*
 * Widens the tap areas of a SelectableAppView's permissions text and check box.
 */
package com.ironsource.appmanager.ui.views;

import android.view.View;
import android.view.ViewGroup;

import com.ironsource.appmanager.oobe2.TouchAreaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extend the components of a {@link SelectableAppView} single unit's touch area.
 */
class TouchAreaRunnable implements Runnable {

    final SelectableAppView view;
    final float offset;

    TouchAreaRunnable(SelectableAppView view, float touchOffset) {
        this.view = view;
        this.offset = touchOffset;
    }

    @Override
    public void run() {
        List<View> list = new ArrayList<>();
        list.add(view.permissionsView);
        list.add(view.checkBox);
        // Posted from the view so it runs after layout. Both targets are expanded within the
        // permissions view's parent, so that view must already be attached to a ViewGroup.
        TouchAreaUtil.expandTouchAreas(list, (ViewGroup) view.permissionsView.getParent(), offset);
    }
}
