package com.ironsource.appmanager.installer;

/**
 * Receives the result of each install started by PackageInstaller.
 */
public interface InstallListener {

    /**
     * Called when a package has been installed.
     * @param packageName The package name of the installed app.
     * @param returnCode The result code or execution.
     * @see android.content.pm.PackageManager
     */
    void onPackageInstalled(String packageName, int returnCode);

}
