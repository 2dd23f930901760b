// Stand-in for the device's privileged package manager: a system image's ApplicationPackageManager with the
// hidden installPackage(Uri, IPackageInstallObserver, int, String) call, which android-all 15 lacks.
package android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The host plants it as its context's package manager. installPackage reads the package the APK
 * names (its package.txt entry) before it returns; then, later on the main thread as a device's
 * package service would, it broadcasts PACKAGE_ADDED and reports to the observer: 1
 * (INSTALL_SUCCEEDED), or -2 (INSTALL_FAILED_INVALID_APK) with no package name when the file names
 * none. The host's package registry learns of the package from that broadcast.
 */
public class PrivilegedPackageManager extends ApplicationPackageManager {

    private final Context context;

    /** context: the app's base context (a ContextImpl). */
    public PrivilegedPackageManager(Context context, IPackageManager pm) {
        super((ContextImpl) context, pm);
        this.context = context;
    }

    public void installPackage(Uri packageURI, final IPackageInstallObserver observer, int flags, String installerPackageName) {
        String packageName = null;
        try (ZipFile apk = new ZipFile(packageURI.getPath())) {
            ZipEntry entry = apk.getEntry("package.txt");
            if (entry != null) {
                packageName = new BufferedReader(new InputStreamReader(apk.getInputStream(entry), StandardCharsets.UTF_8)).readLine();
            }
        } catch (IOException e) {
            // not an APK: reported below
        }
        final String installed = packageName;
        if (installed != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", installed, null)));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                observer.packageInstalled(installed, installed != null ? 1 : -2);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
