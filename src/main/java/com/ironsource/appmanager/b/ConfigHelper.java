/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.ironsource.appmanager.b;

public abstract class ConfigHelper {

}
