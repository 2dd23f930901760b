package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.FeedResponse;

import java.io.Serializable;

/**
 * Validates a fetched feed before it is delivered to the feed listeners.
 */
public interface FeedValidator extends Serializable {
    /**
     * @return the result of validating the given feed
     */
    ValidationResult validate(FeedResponse feed);
}
