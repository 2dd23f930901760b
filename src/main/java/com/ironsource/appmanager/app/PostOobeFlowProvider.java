package com.ironsource.appmanager.app;

import com.ironsource.appmanager.postoobe.DefaultPostOOBEFlowHelper;
import com.ironsource.appmanager.postoobe.PostOOBEStep;

/**
 * Provider of the post-OOBE flow step.
 */
public class PostOobeFlowProvider {

    /**
     * Returns the default post-OOBE flow step.
     */
    public static PostOOBEStep getPostOobeFlowHelper() {
        // Delegates to createDefault. Nothing is cached here.
        return DefaultPostOOBEFlowHelper.createDefault();
    }


}
