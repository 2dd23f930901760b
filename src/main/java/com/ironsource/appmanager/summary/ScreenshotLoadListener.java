package com.ironsource.appmanager.summary;

import android.graphics.Bitmap;
import android.view.View;

import com.ironsource.appmanager.oobe2.ImageLoadListener;

/**
 * Only a completed load clears the 100 dp minimum width. The super call keeps the base listener's
 * handling.
 */
class ScreenshotLoadListener extends ImageLoadListener {

  final ScreenshotViewHolder holder;

  ScreenshotLoadListener(ScreenshotViewHolder holder) {
    super();
    this.holder = holder;
  }

  @Override
  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    super.onLoadingComplete(imageUri, view, loadedImage);
    /* Remove the minimum width that was set prior to loading the final image */
    holder.screenshotImage.setMinimumWidth(0);
  }
}
