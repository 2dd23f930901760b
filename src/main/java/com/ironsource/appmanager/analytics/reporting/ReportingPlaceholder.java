/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ironsource.appmanager.analytics.reporting;

class ReportingPlaceholder {
}
