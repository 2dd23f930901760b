/*
 * Callback a parent fragment implements to learn that a child's FTUE hint was hidden.
 */
package com.ironsource.appmanager.ui.fragments;

import android.support.v4.app.Fragment;

public interface FtueHiddenListener
{
    public void onFtueHidden(Fragment fragment);
}
