package com.ironsource.appmanager.summary;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.MainApplication;

import java.util.List;

/**
 * Adapter for the list of app screenshots
 */
public class ScreenshotsAdapter extends RecyclerView.Adapter<ScreenshotViewHolder> {

  private List<String> screenshotUrls;
  private ColorDrawable placeholderDrawable;

  /* Screenshot height, read lazily from the resources and cached */
  private static int screenshotHeight = 0;

  /**
   * @param urls List of all the urls to load the screenshots from
   * @param defaultColorResId The placeholder color to use
   */
  public ScreenshotsAdapter(List<String> urls, int defaultColorResId) {
    screenshotUrls = urls;
    // One placeholder drawable is shared by every screenshot this adapter binds. The urls list is
    // kept as given, not copied.
    placeholderDrawable = new ColorDrawable(MainApplication.getAppContext().getResources().getColor(defaultColorResId));
  }

  /**
   * Zero marks "not read yet", so a dimension that resolves to 0 is read again on every call. The
   * cache is static and shared by all adapters.
   */
  static int getScreenshotHeight() {
    if (0 == screenshotHeight) {
      screenshotHeight = (int) MainApplication.getAppContext().getResources().getDimension(R.dimen.appInfo_screenshotsHeight);
    }
    return screenshotHeight;
  }

  @Override
  public ScreenshotViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

    // With no parent, the layout_ attributes on the root of view_screenshot are not applied.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_screenshot, null);
    return new ScreenshotViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ScreenshotViewHolder holder, int position) {
    holder.loadScreenshot(screenshotUrls.get(position), placeholderDrawable);
  }

  @Override
  public int getItemCount() {
    return screenshotUrls.size();
  }
}
