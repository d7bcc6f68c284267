package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Compile stand-in for the hidden platform callback of PackageManager.installPackage (removed from
 * later SDKs; a silent install needs a system app). Only what MyPackageInstallObserver4 uses: the
 * result callback and a local Binder Stub.
 */
public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
