package com.ironsource.appmanager.installer;

import android.content.pm.IPackageInstallObserver;
import android.os.RemoteException;

/**
 * Binder callback that forwards each install result to the installer's current listener.
 */
class InstallObserver extends IPackageInstallObserver.Stub {

    final PackageInstaller installer;

    InstallObserver(PackageInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
        // A result that arrives while no listener is set is dropped. The field is read once, as
        // another thread may clear it meanwhile.
        InstallListener listener = installer.listener;
        if (listener != null) {
            listener.onPackageInstalled(packageName, returnCode);
        }
    }

}
