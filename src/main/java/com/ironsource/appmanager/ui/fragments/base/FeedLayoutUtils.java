package com.ironsource.appmanager.ui.fragments.base;

import android.support.v4.app.Fragment;

import com.ironsource.apeapi.api.APEAPIManager;
import com.ironsource.apeapi.model.AppData;
import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.b.OobeConfig;
import com.ironsource.appmanager.oobe2.DisplayUtils;

import java.util.List;

public class FeedLayoutUtils {

    /**
     * Integer division floors the result. A 1000px screen with 300px items gives 3 columns, and a
     * screen narrower than one item gives 0. trimToFullRows needs a positive column count.
     */
    public static int getColumnCount(Fragment fragment) {
        int requiredSize = (int) fragment.getResources().getDimension(R.dimen.feedScreen_desiredWidthPerAppItem);
        int screenWidth = DisplayUtils.getScreenWidth(fragment.getActivity());
        int columnCount = screenWidth / requiredSize;
        return columnCount;
    }

    /**
     * When enabled, drops the incomplete last row as long as at least one full row remains.
     *
     * @return a list of {@link AppData} with only rows with the full amount of columns.
     */
    public static List<AppData> trimToFullRows(List<AppData> list, int columnCount) {
        if (APEAPIManager.INSTANCE.getConfigLoader().getBoolean(OobeConfig.postOobeForceFillRowsEnabled)) {
            int appCount = list.size();
            // With 10 apps and 3 columns, the remainder is 1 and 9 apps stay. With 5 apps and 8
            // columns there is no full row, so nothing is trimmed.
            int appCountMod = appCount % columnCount;
            int completeRowsAppCount = appCount - appCountMod;
            boolean needToTrim = (appCountMod != 0) && (completeRowsAppCount >= columnCount);
            if (needToTrim) {
                // first remove from selected all that can't be displayed
                for (int i = completeRowsAppCount; i < appCount; i++) {
                    // Dropped apps are deselected first, so nothing stays selected that the screen
                    // cannot show.
                    list.get(i).setSelected(false);
                }
                // then remove from UI-list as well
                list = list.subList(0, completeRowsAppCount);
            }
        }
        // After trimming, the result is a subList view of the caller's list.
        return list;
    }

}
