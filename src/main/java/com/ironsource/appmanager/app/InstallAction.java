package com.ironsource.appmanager.app;

// action the installer takes for a package
enum InstallAction {
    /**
     * Three outcomes per package. NO_CHANGE means the package is left alone.
     */
    NO_CHANGE, INSTALL, UPDATE
}
