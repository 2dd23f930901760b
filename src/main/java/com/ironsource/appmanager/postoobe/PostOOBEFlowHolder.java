package com.ironsource.appmanager.postoobe;

import com.ironsource.appmanager.app.PostOobeFactory;

/**
 * A class that can create a {@link PostOOBEFlow} instance
 */
public abstract class PostOOBEFlowHolder {

    private PostOOBEFlowHolder() {

    }

    /**
     * Created lazily on first use and kept for the rest of the process.
     */
    private static PostOOBEFlow instance;

    /**
     * Synchronized so concurrent first calls share one factory-created instance.
     */
    public static synchronized PostOOBEFlow getInstance() {
        if (instance == null) {
            instance = PostOobeFactory.createPostOobeManager();
        }
        return instance;
    }
}
