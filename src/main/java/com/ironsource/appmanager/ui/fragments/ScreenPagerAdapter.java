/*
 * Pages the app-feed screens followed by a single summary screen. Positions 0 to appCount-1 are
 * AppsFeedFragment pages and position appCount is the SummaryFragment, so an appCount of 3 gives
 * four pages. Live fragments are kept by position as the pager creates and destroys them.
 */
package com.ironsource.appmanager.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

class ScreenPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the currently instantiated fragments, and getFragments returns this live array
     * itself.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int appCount;

    public ScreenPagerAdapter(FragmentManager fm, int appCount) {
        super(fm);
        this.appCount = appCount;
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (isAppPage(position)) {
            return AppsFeedFragment.newInstance(position);
        } else if (isLastPage(position)) {
            return SummaryFragment.newInstance();
        }
        // This null is reached only for positions beyond appCount, which getCount never produces.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records the fragment the superclass created or restored, so callers can reach the page
        // at that position.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry before the superclass destroys the page, so a destroyed fragment is
        // never looked up.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return appCount + 1; // appCount + 1 (summary fragment)
    }

    public boolean isAppPage(int pagePosition) {
        return pagePosition < appCount;
    }

    public boolean isLastPage(int pagePosition) {
        return pagePosition == appCount;
    }
}
