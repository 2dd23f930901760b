package com.ironsource.appmanager.oobe2;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Image loading listener that ignores all callbacks.
 */
public class ImageLoadListener implements com.nostra13.universalimageloader.core.d.a_2 {

    /**
     * All four overrides are empty, so a load given this listener triggers no callback behaviour
     * at all.
     */
    @Override
    public void a(String s, View view) {
    }

    @Override
    public void a(String s, View view, Bitmap bitmap) {
    }

    @Override
    public void b(String s, View view) {
    }

    @Override
    public void a(String s, View view, FailReason failReason) {
    }

}
