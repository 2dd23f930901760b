/*
 * Configures Universal Image Loader once, with memory and disk caching and the app's HTTP client.
 * Every display, preload and synchronous load then goes through the library's singleton. init must
 * run before any other method here, because they all use the configured loader or the default
 * options.
 */
package com.ironsource.appmanager.oobe2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Static entry to Universal Image Loader, which loads through {@link ImageDownloader}. MainApplication calls
 * {@link #init(Context)} once.
 */
public class ImageLoader {

    /**
     * Null until init runs.
     */
    private static DisplayImageOptions defaultOptions;

    public static void init(Context context) {
        defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The downloader uses the client that HttpClientProvider returns, so image requests go
        // through that client.
        loader().init(new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new ImageDownloader(context, HttpClientProvider.getClient()))
                .defaultDisplayImageOptions(defaultOptions)
                .build());
    }

    public static DisplayImageOptions getDefaultOptions() {
        return defaultOptions;
    }

    /**
     * A new builder holding the default options, for a caller to add to.
     */
    public static DisplayImageOptions.Builder getLoaderConfig() {
        // Each call returns a fresh builder, so a caller that changes it leaves the defaults
        // untouched.
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions);
    }

    public static void displayImage(String url, ImageView imageView) {
        // No size or listener is passed, so the library chooses the target size and applies the
        // configured default options.
        loader().displayImage(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView, int width, int height) {
        displayImageWithOptions(url, imageView, width, height, defaultOptions, null);
    }

    /**
     * A width or height of -1 leaves that side free.
     */
    public static void displayImageWithOptions(String url, ImageView imageView, int width, int height,
                                               DisplayImageOptions options, ImageLoadingListener listener) {
        // The last argument, a progress listener, is null, so only the loading listener hears
        // about the load.
        loader().displayImage(url, new ImageViewAware(imageView), options, size(width, height), listener, null);
    }

    public static void preloadImage(String url) {
        // Loads into the caches without a view or a listener, so a later displayImage for the same
        // URL can be served from them.
        loader().loadImage(url, null);
    }

    public static void preloadImage(String url, int width, int height) {
        loader().loadImage(url, size(width, height), null);
    }

    public static Bitmap loadBitmap(String url) {
        // Blocks the calling thread until the bitmap is loaded, so it belongs on a background
        // thread.
        return loader().loadImageSync(url);
    }

    private static ImageSize size(int width, int height) {
        // A negative side becomes Integer.MAX_VALUE, which leaves it unbounded: size(300, -1)
        // gives 300 by 2147483647, so only the width limits the decoded size.
        return new ImageSize(width < 0 ? Integer.MAX_VALUE : width, height < 0 ? Integer.MAX_VALUE : height);
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
