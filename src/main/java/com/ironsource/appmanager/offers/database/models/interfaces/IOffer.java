/*
 * Shared read view of a stored offer: package, catalog, preselection.
 */
package com.ironsource.appmanager.offers.database.models.interfaces;

public interface IOffer {

    public String getPackageName();

    public String getCatalog();

    public boolean isPreselected();
}
