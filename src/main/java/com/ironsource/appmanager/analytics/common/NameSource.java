/*
 * An interface with one method that gives the name under which analytics reports an object.
 */
package com.ironsource.appmanager.analytics.common;

/**
 * Something with a name to report analytics under, such as a screen.
 */
public interface NameSource {

    String getName();
}
