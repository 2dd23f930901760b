/*
 * Base type for one action in the post-OOBE flow.
 */
package com.ironsource.appmanager.postoobe;

import android.content.Context;

public abstract class PostOOBEStep {

    public abstract void apply(Context context);

}
