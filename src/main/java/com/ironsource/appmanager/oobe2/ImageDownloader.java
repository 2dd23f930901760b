/*
 * Routes Universal Image Loader's network fetches through the OkHttp client passed in, instead of
 * the base downloader's own connection. Other URI schemes still go through the base class.
 */
package com.ironsource.appmanager.oobe2;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;

public class ImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    private OkHttpClient client;

    public ImageDownloader(Context context, OkHttpClient client){
        super(context);

        this.client = client;
    }

    @Override
    protected InputStream getStreamFromNetwork(String url, Object extra) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // The call runs synchronously on the loader's thread, and the extra argument is ignored.
        // The returned stream is the response body, which the loader reads and closes.
        return client.newCall(request).execute().body().byteStream();
    }
}
