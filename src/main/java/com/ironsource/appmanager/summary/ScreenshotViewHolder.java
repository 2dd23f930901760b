/*
 * Shows one screenshot row by drawing a color placeholder, then loading the image at the shared
 * screenshot height with a fade-in; when loading completes, ScreenshotLoadListener clears the
 * minimum width set here.
 */
package com.ironsource.appmanager.summary;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ironsource.appcloud.oobe.asus.R;
import com.ironsource.appmanager.app.MainApplication;
import com.ironsource.appmanager.oobe2.DisplayUtils;
import com.ironsource.appmanager.oobe2.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * ViewHolder for a single screenshot
 */
class ScreenshotViewHolder extends RecyclerView.ViewHolder {

  ImageView screenshotImage;

  public ScreenshotViewHolder(View itemView) {
    super(itemView);
    screenshotImage = (ImageView) itemView.findViewById(R.id.screenshot_imageIV);
    // This keeps the placeholder 100 dp wide until the loaded image replaces it and the listener
    // resets the minimum to 0.
    screenshotImage.setMinimumWidth((int) DisplayUtils.dpToPx(MainApplication.getAppContext(), 100));
  }

  public void loadScreenshot(String screenshotUrl, Drawable placeholderDrawable) {
    screenshotImage.setImageDrawable(placeholderDrawable);
    DisplayImageOptions.Builder optionsBuilder = ImageLoader.getLoaderConfig();
    // The fade runs 500 ms for images from network or disk, with no fade for images already cached
    // in memory.
    optionsBuilder.displayer(new FadeInBitmapDisplayer(500, true, true, false));
    DisplayImageOptions options = optionsBuilder.build();

    // A new listener is made for each bind and tied to this holder.
    ImageLoader.displayImageWithOptions(
        screenshotUrl,
        screenshotImage,
        -1,
        ScreenshotsAdapter.getScreenshotHeight(),
        options,
        new ScreenshotLoadListener(this));
  }

}
