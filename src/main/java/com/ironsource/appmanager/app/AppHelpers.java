/*
 * Declares an abstract class with no members, so it adds nothing.
 */
package com.ironsource.appmanager.app;

public abstract class AppHelpers {
}
