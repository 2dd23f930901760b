/*
 * Rejects a feed whose feeds list is empty, giving that as the reason; an accepted feed has a null
 * reason.
 */
package com.ironsource.apeapi.api;

import com.ironsource.apeapi.model.FeedResponse;

/**
 * Validates that the feed list is not empty
 */
public class NonEmptyFeedValidator implements FeedValidator {

    @Override
    public ValidationResult validate(FeedResponse feed) {
        boolean isValid = true;
        String reason = null;

        if (feed.getFeeds().isEmpty()) {
            isValid = false;
            reason = "feeds list is empty";
        }

        return new ValidationResult(isValid, reason);
    }
}
