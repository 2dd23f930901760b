package com.ironsource.appmanager.ui.activities.postoobe;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Passes every new base context to the superclass. It wraps the context with
 * CalligraphyContextWrapper only when the class-name constant is non-empty, and otherwise passes
 * it through unchanged.
 */
public class WrappedContextActivity extends AppCompatActivity
{
    @Override
    protected void attachBaseContext(Context newBase)
    {
        final String WRAPPED_CONTEXT_CLASS_NAME = "";
        if (!TextUtils.isEmpty(WRAPPED_CONTEXT_CLASS_NAME))
        {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
        else
        {
            super.attachBaseContext(newBase);
        }
    }
}
