/*
 * Declares an empty package-private abstract class with no members.
 */
package com.ironsource.appmanager.app;

abstract class AbstractFlow {
}
