// Stand-in for the hidden platform callback android.content.pm.IPackageInstallObserver, which
// android-all 15 lacks; written from its callers only.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Lacks the platform Stub's asInterface and onTransact dispatch.
     */
    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
