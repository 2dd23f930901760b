/*
 * Declares an empty public abstract class with no members.
 */
package com.ironsource.appmanager.app;

public abstract class BaseAppUtils {
}
