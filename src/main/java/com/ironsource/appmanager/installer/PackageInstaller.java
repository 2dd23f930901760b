/*
 * Installs an APK by calling PackageManager's hidden installPackage(Uri, IPackageInstallObserver,
 * int, String) through reflection. The constructor looks the method up once and throws
 * NoSuchMethodException if the platform lacks it. installPath hands off to installFile, which
 * checks the file exists, then to installUri. Every call passes the shared observer, the fixed
 * flags and this app's package name. Results arrive later through InstallObserver, which forwards
 * them to the listener, so setListener must be called before installing for the result to be
 * received.
 */
package com.ironsource.appmanager.installer;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PackageInstaller {

    private final String packageName;
    private final InstallObserver observer;
    private final PackageManager packageManager;
    private Method installMethod;
    public final int installFlags = 2;
    InstallListener listener;

    public PackageInstaller(Context context) throws SecurityException, NoSuchMethodException {
        packageName = context.getPackageName();
        observer = new InstallObserver(this);
        packageManager = context.getPackageManager();
        Class<?>[] types = new Class[]{Uri.class, IPackageInstallObserver.class, int.class, String.class};
        installMethod = packageManager.getClass().getMethod("installPackage", types);
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    public void installPath(String path) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        installFile(new File(path));
    }

    public void installFile(File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (!file.exists()) {
            // A missing file fails here with no message, before any install is attempted.
            throw new IllegalArgumentException();
        }
        installUri(Uri.fromFile(file));
    }

    public void installUri(Uri uri) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Exceptions thrown by the install call reach the caller wrapped in
        // InvocationTargetException.
        installMethod.invoke(packageManager, uri, observer, installFlags, packageName);
    }
}
